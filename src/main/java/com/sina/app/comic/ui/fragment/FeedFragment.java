/*
 * Hosts a header toolbar whose selector opens a popup for switching between two feed child
 * fragments, one for all items and one for private subscriptions, swapped into the llInfoItem
 * container. initData sets up the toolbar, registers with RxBus and shows slot 0, while
 * togglePopup builds the popup on first use and reuses it afterwards. Choosing the private feed
 * needs a login; otherwise a confirm dialog leads to LoginActivity with request code 1, and
 * onActivityResult switches to the private feed once login succeeded. A "LOGIN" bus event received
 * while logged out on slot 1 falls back to the full feed, and onDestroy undoes the bus
 * registration.
 */
package com.sina.app.comic.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.SearchActivity;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class FeedFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.llHeadSelect)
    RelativeLayout mLlHeadSelect;
    @BindView(R.id.llInfoItem)
    RelativeLayout llInfoItem;
    @BindView(R.id.textHeadSelect)
    TextView mTextHeadSelect;
    @BindView(R.id.imageHeadUp)
    ImageView imageHeadUp;

    // 弹出的pop
    private PopupWindow popup;
    private View contentView;
    private TextView tvAllInfo;
    private TextView tvPrivateInfo;
    private Dialog mConfirmDialog;
    /**
     * Set in onCreate by casting the host, so this fragment must be attached to a MainActivity;
     * setMainActivity only fills it when still null.
     */
    private MainActivity mActivity;
    /**
     * Slot 0 holds the all-items feed and slot 1 the private one; showChildFragment puts a fresh
     * instance in the slot on every call.
     */
    private BaseFragment[] mFragment = new BaseFragment[2];
    /**
     * Index of the slot last shown; loginOutState reads it to tell whether the private feed is on
     * screen.
     */
    private int mPreIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initData() {
        initToolbar();


        showAllFeeds();
    }

    private void initToolbar() {
        mToolbar.setTitle("");
        // The toolbar becomes the action bar here only when the host's current tab is 0;
        // setMainActivity installs it without that check.
        if (mActivity.currentTab == 0) {
            mActivity.setSupportActionBar(mToolbar);
        }

        // Needed for loginOutState to receive events; paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    // 显示全部订阅列表
    private void showAllFeeds() {
        showChildFragment(0);
    }

    @OnClick({R.id.llHeadSelect, R.id.textHeadSelect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llHeadSelect:
                togglePopup();
                break;
            case R.id.textHeadSelect:
                togglePopup();
                break;
            default:
                break;
        }
    }

    private void togglePopup() {
        if (popup == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = layoutInflater.inflate(R.layout.fragment_info_pop, null);
            popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAllInfo = (TextView) contentView.findViewById(R.id.allInfo);
            tvPrivateInfo = (TextView) contentView.findViewById(R.id.privateInfo);

            tvAllInfo.setOnClickListener(this::onAllInfoClick);
            tvPrivateInfo.setOnClickListener(this::onPrivateFeedRequested);

            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setTouchInterceptor(this::onPopupTouch);
            popup.setOnDismissListener(this::setArrowDown);
            // A background drawable, even an empty one, lets outside touches and the back key
            // dismiss a PopupWindow on older platform versions.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
        }
        // Measuring with unspecified specs gives the popup's natural width before it is shown,
        // which the centering below needs.
        contentView.measure(0, 0);
        int width1 = contentView.getMeasuredWidth();
        //pop显示
        int[] location = new int[2];
        mLlHeadSelect.getLocationOnScreen(location);
        // 判断是否正在显示
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            imageHeadUp.setBackgroundResource(R.mipmap.ic_info_select_up);
            // Centres the popup under the header, 2 px below it; a header at x=100 and 200 wide
            // with a 120-wide popup gives x = 100 + 100 - 60 = 140.
            popup.showAtLocation(mLlHeadSelect, Gravity.NO_GRAVITY, location[0] + mLlHeadSelect.getWidth() / 2 - width1 / 2, location[1] + mLlHeadSelect.getHeight() + 2);
        }
    }


    void onAllInfoClick(View view) {
        selectAllInfo();
    }

    void onPrivateFeedRequested(View view) {
        if (UserInfo.isLogin()) {
            selectPrivateInfo();
        } else {
            // 未登录显示未登录的提示
            if (mConfirmDialog == null) {
                // The dialog is built once and re-shown on later taps; confirming opens the login
                // screen.
                mConfirmDialog = CommonDialogs.showConfirm(getContext(), getContext().getString(R.string.prompt_login), view1 -> openLoginActivity(view1));
            } else {
                mConfirmDialog.show();
            }
        }
    }

    void openLoginActivity(View view) {
        if (popup != null) {
            popup.dismiss();
        }
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("type", "FINISH");
        // Request code 1 is what onActivityResult checks before switching to the private feed.
        startActivityForResult(intent, 1);
    }

    private void selectAllInfo() {
        TCAgent.onEvent(context, AppContext.getString(R.string.feed_all));

        // Compares against the literal header label, so picking the feed already shown does
        // nothing, and the popup stays open.
        if (!mTextHeadSelect.getText().toString().equals("全部资讯")) {
            tvAllInfo.setTextColor(getResources().getColor(R.color.text_sel_pop));
            tvPrivateInfo.setTextColor(getResources().getColor(R.color.white));
            mTextHeadSelect.setText(R.string.info_all);
            showChildFragment(0);
            if (popup != null) {
                popup.dismiss();
            }
        }

    }

    boolean onPopupTouch(View v, MotionEvent event) {
        // With outside touches enabled, a tap outside arrives as ACTION_OUTSIDE; consuming it
        // closes the popup.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }

        return false;
    }

    final void setArrowDown() {
        imageHeadUp.setBackgroundResource(R.mipmap.ic_info_select_down);
    }

    private void selectPrivateInfo() {
        TCAgent.onEvent(context, AppContext.getString(R.string.feed_private));

        if (!mTextHeadSelect.getText().toString().equals("私人订阅")) {
            tvPrivateInfo.setTextColor(getResources().getColor(R.color.text_sel_pop));
            tvAllInfo.setTextColor(getResources().getColor(R.color.white));
            mTextHeadSelect.setText(R.string.info_user);
            showChildFragment(1);
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Only positions 0 and 1 are valid; any other index falls outside the two-slot array.
     */
    public void showChildFragment(int position) {
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                // Slot 0 is built with false and slot 1 with true.
                mFragment[position] = FeedChildFragment.newInstance(false);
                break;
            case 1:
                mFragment[position] = FeedChildFragment.newInstance(true);
                break;
            default:
                break;
        }

        // 显示新选择的fragment
        fragmentTransaction.replace(R.id.llInfoItem, mFragment[position]);
        fragmentTransaction.hide(mFragment[mPreIndex]);//隐藏当前的fragment
        fragmentTransaction.show(mFragment[position]);
        // Logout can switch the feed while the main screen is stopped, after its state was saved.
        fragmentTransaction.commitAllowingStateLoss();
        // Recorded for the next switch and for loginOutState.
        mPreIndex = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cast once here so later code can read currentTab and install the toolbar.
        mActivity = (MainActivity) getActivity();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            TCAgent.onEvent(context, AppContext.getString(R.string.feed_search));

            ActivityUtils.startActivity(mActivity, SearchActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the first activity it was given but always re-installs the toolbar as the action bar.
     */
    public void setMainActivity(MainActivity mainActivity) {
        if (mActivity == null) {
            mActivity = mainActivity;
        }

        mActivity.setSupportActionBar(mToolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling login leaves the current feed in place; only a successful login on request 1
        // switches.
        if (requestCode == 1 && UserInfo.isLogin()) {
            selectPrivateInfo();
        }
    }

    /**
     * Runs on the main thread because it updates views; the integer payload is ignored and the
     * login state is read from UserInfo instead.
     */
    @Subscribe(tags = {@Tag("LOGIN")}, thread = EventThread.MAIN_THREAD)
    public void loginOutState(Integer state) {
        if (!UserInfo.isLogin() && mPreIndex == 1) {
            selectAllInfo();
        }
    }

}
