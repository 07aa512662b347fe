/*
 * Runs the profile tab: a header with avatar, name, gender, favourite and follow counts and an
 * update badge, above a three-column menu grid. Login state picks each path. Logged-in users get
 * profile data and counts from the server, and logged-out users see a local favourite count and
 * placeholders. RxBus events tagged "LOGIN" rebuild the header, and "Dot Update" redraws the menu.
 * The fragment is registered on the bus in initData and unregistered in onDestroyView. Counts
 * refresh whenever the tab is both resumed and visible.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.MineUserBean;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.AccountActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MyFriendActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.activity.MyWeiBoActivity;
import com.sina.app.comic.ui.activity.ShakeActivity;
import com.sina.app.comic.ui.activity.WeekendTopActivity;
import com.sina.app.comic.ui.adapter.MineAdapter;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.Arrays;
import java.util.List;

public class MineFragment extends BaseFragment {

    @BindView(R.id.imgPoster)
    ImageView mImgPoster;

    @BindView(R.id.textUserName)
    TextView mTextUserName;

    @BindView(R.id.imgUpdate)
    ImageView mImgUpdate;

    @BindView(R.id.imgGender)
    ImageView mImgGender;

    @BindView(R.id.collection_client)
    LinearLayout mCollectionCLient;

    @BindView(R.id.like_client)
    LinearLayout mLikeClient;

    @BindView(R.id.textNoLoginPrompt)
    TextView textNoLoginPrompt;

    @BindView(R.id.textCollectNum)
    TextView mTextCollectNum;

    @BindView(R.id.textLikeNum)
    TextView mTextLikeNum;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.textLogin)
    TextView textLogin;

    private MineAdapter mAdapter;

    /**
     * Icon order follows menu positions 0 to 5 in handleMenuClick; initRecyclerView applies them
     * only when mine_array has the same number of entries.
     */
    private int[] mIcons = new int[]{
            R.mipmap.ic_mine_subscriber, R.mipmap.ic_mine_plane,
            R.mipmap.ic_mine_friend, R.mipmap.ic_mine_weibo,
            R.mipmap.ic_mine_weekend, R.mipmap.ic_mine_shake
    };

    /**
     * When logged out, only the favourite count is updated from local ReadModel data; the follow
     * count keeps the placeholder that refreshHeader set.
     */
    private void refreshCounts() {

        if (UserInfo.isLogin()) {
            fetchUserInfo();
        } else {
            mTextCollectNum.setText(ReadModel.countFav() + "");
        }

    }


    /**
     * Errors are ignored, so the counts keep the "0" values refreshHeader wrote; a null body is
     * skipped the same way.
     */
    private void fetchUserInfo() {
        addSubscription(Http.getService()
                .requestUserInfo()
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<MineUserBean>(getActivity()) {
                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(MineUserBean mineUserBean) {
                        if (mineUserBean != null)
                            showCounts(mineUserBean.fav_num, mineUserBean.follow_num);
                    }
                })
        );
    }

    /**
     * The favourite count and the follow count.
     */
    private void showCounts(int favCount, int followCount) {
        mTextCollectNum.setText(favCount + "");
        mTextLikeNum.setText(followCount + "");
    }

    /**
     * Positions 1 and 2 need a login and otherwise open the login dialog; their analytics event is
     * logged in either case. Positions 3 to 5 open their screens without any login check.
     */
    void handleMenuClick(View view, int position) {

        boolean isLogin = UserInfo.isLogin();

        switch (position) {
            case 0: { // 我的订阅
                // Same steps as the collection click in refreshHeader: the subscription dot is
                // cleared before mAdapter.notifyDataSetChanged() and before the screen opens.
                DotManager.clearSubscriptionDot();
                mAdapter.notifyDataSetChanged();
                MySubscriptionActivity.start(getActivity());
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_3));
                break;
            }

            case 1: {
                if (isLogin) {
                    DotManager.clearPlaneDot();
                    mAdapter.notifyDataSetChanged();
                    MyPlaneActivity.start(getActivity());
                } else {
                    showLoginDialog(getActivity(), 0, null);
                }
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_4));
                break;
            }

            case 2: { //我的好友
                if (isLogin) {
                    ActivityUtils.startActivity(getActivity(), MyFriendActivity.class);
                } else {
                    showLoginDialog(getActivity(), 0, null);
                }
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_5));
                break;
            }

            case 3: { //我的微博
                ActivityUtils.startActivity(getActivity(), MyWeiBoActivity.class);
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_8));
                break;
            }

            case 4: {
                ActivityUtils.startActivity(getActivity(), WeekendTopActivity.class);
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_7));
                break;
            }

            case 5: {
                ActivityUtils.startActivity(getActivity(), ShakeActivity.class);
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_6));
                break;
            }
        }
    }

    private void refreshHeader() {

        // Badge shows only when the updater config has loaded and flags an update; INVISIBLE keeps
        // its layout space.
        if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
            mImgUpdate.setVisibility(View.VISIBLE);
        } else {
            mImgUpdate.setVisibility(View.INVISIBLE);
        }

        if (UserInfo.isLogin()) {
            // Reads the first stored UserInfo row as the current user.
            UserInfo user = UserInfo.first(UserInfo.class);
            String avatarUrl = user.user_avatar;
            String nickName = user.user_nickname;
            int gender = user.user_gender;
            // The login hint stays visible only while the user has no avatar URL.
            if (StringUtils.isEmpty(avatarUrl)) {
                textLogin.setVisibility(View.VISIBLE);
            } else {
                textLogin.setVisibility(View.INVISIBLE);
            }
            textLogin.setText(R.string.mine_login_tip);
            textNoLoginPrompt.setVisibility(View.INVISIBLE);

            ImageLoaderUtils.loadHeaderImage(VdmApplication.instance, avatarUrl, R.mipmap.bg_image_avatar_default, mImgPoster);
            // The nickname is passed through maskPhoneNumber before display.
            mTextUserName.setText(StringUtils.maskPhoneNumber(nickName));
            // The integer gender is turned into a string for the icon lookup.
            mImgGender.setImageResource(GenderIconUtils.getTransGenderIconRes(gender + ""));
            showViews(new View[]{mImgGender});
            // Counts are reset here and then filled by the server response that refreshCounts
            // requests below.
            mTextLikeNum.setText("0");
            mTextCollectNum.setText("0");
        } else {
            hideViews(new View[]{mImgGender});
            showViews(new View[]{textLogin});
            showViews(new View[]{textNoLoginPrompt});
            textLogin.setText(R.string.mine_unlogin_tip);
            ImageLoaderUtils.loadHeaderImage(VdmApplication.instance, "", R.mipmap.bg_image_avatar_default, mImgPoster);
            mTextUserName.setText(getString(R.string.unKnow_user_name));
            mTextCollectNum.setText(ReadModel.countFav() + "");
            mTextLikeNum.setText("————");
        }
        // Runs after the header is written, so fetched or local counts overwrite the values just
        // set.
        refreshCounts();
        //收藏
        mCollectionCLient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DotManager.clearSubscriptionDot();
                mAdapter.notifyDataSetChanged();
                MySubscriptionActivity.start(getActivity());
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_1));
            }
        });

        // Follow tile follows the same login gate as menu position 2 but logs a different event.
        mLikeClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserInfo.isLogin();
                if (isLogin) {
                    ActivityUtils.startActivity(getActivity(), MyFriendActivity.class);
                } else {
                    showLoginDialog(getActivity(), 0, null);
                }

                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.mine_2));
            }
        });
    }

    private void initRecyclerView() {
        // Three columns, so the six menu entries lay out as two rows.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mgr);
        String[] values = getActivity().getResources().getStringArray(R.array.mine_array);
        List<String> items = Arrays.asList(values);
        mAdapter = new MineAdapter(getActivity());
        mAdapter.setItems(items);
        if (items.size() == mIcons.length)
            mAdapter.setIcons(mIcons);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setClickListener((view, position) -> handleMenuClick(view, position));

    }

    @Override
    protected void initData() {
        // refreshHeader runs before initRecyclerView creates mAdapter; its click listeners use
        // mAdapter only when tapped, by which time it exists.
        refreshHeader();
        RxBus.get().register(this);
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Subscribe(tags = {@Tag("Dot Update")}, thread = EventThread.MAIN_THREAD)
    public void dotState(DotBean dot) {
        mAdapter.notifyDataSetChanged();
        MainActivity act = (MainActivity) getActivity();
        if (act != null) {
            act.updateDotVisibility();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (isResumed()) {
            refreshCounts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("LOGIN")}, thread = EventThread.MAIN_THREAD)
    public void loginState(Integer code) {
        refreshHeader();
    }

    @OnClick(R.id.imgPoster)
    public void onClick() {
        ActivityUtils.startActivity(getActivity(), AccountActivity.class);
        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(UserInfo.isLogin() ? R.string.mine_9 : R.string.mine_10));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshCounts();
        }
    }
}
