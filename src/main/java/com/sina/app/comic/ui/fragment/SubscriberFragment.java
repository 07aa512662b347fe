/*
 * Hosts the "my favourites" screen: a three-page pager of FavoriteFragment tabs, plus a category
 * strip, a filter strip, and an edit mode for removing several favourites at once. Switching pages
 * and tapping category chips keep categoryAdapter and the pager's current item in step. Deleting
 * runs textDelete, then confirmDelete, then a confirmation dialog, then removeSelectedFavs, then
 * the WorkFavHelper request, and the result returns through onNext or onErro. Each action works on
 * the tab returned by getCurrentTab. currentTab and selectedFilter are saved and restored across
 * recreation.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.bean.SubscribeBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.ui.adapter.common.SelectAdapter;
import com.sina.app.comic.ui.adapter.common.ViewPagerFragmentAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.view.MySubscribeViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.List;

public class SubscriberFragment extends BaseFragment implements FavHelperListener {

    /**
     * Saved-state keys. They must match the reads in onCreateView and the writes in onSaveInstanceState(Bundle).
     */
    private static final String KEY_TAG = "mTag";
    private static final String KEY_FILTER = "filter";

    @BindView(R.id.imgSetting)
    ImageView mImgSetting;
    @BindView(R.id.chioseRecyclerView)
    RecyclerView mChioseRecyclerView;
    @BindView(R.id.imgArrow)
    ImageView mImgArrow;
    @BindView(R.id.styleRecyclerView)
    RecyclerView mStyleRecyclerView;
    @BindView(R.id.llChiose)
    LinearLayout mLlChiose;
    @BindView(R.id.rlTools)
    RelativeLayout mRlTools;
    @BindView(R.id.textSelectNum)
    TextView mTextSelectNum;
    @BindView(R.id.imgCancle)
    ImageView mImgCancle;
    @BindView(R.id.textSelectAll)
    TextView mTextSelectAll;
    @BindView(R.id.textDelete)
    TextView mTextDelete;
    @BindView(R.id.rlDelete)
    RelativeLayout mRlDelete;
    @BindView(R.id.viewPager)
    MySubscribeViewPager mViewPager;

    /**
     * categoryAdapter positions match tab indexes 0 to 2; styleAdapter positions are filter
     * indexes passed to the current tab.
     */
    private SelectAdapter categoryAdapter, styleAdapter;

    private ViewPagerFragmentAdapter pagerAdapter;
    /**
     * Set by confirmDelete and read later by removeSelectedFavs once the user confirms, so the
     * selection used is the one seen when the dialog opened.
     */
    private List selectedItems;
    private FavoriteFragment[] tabs = new FavoriteFragment[3];
    private int currentTab = 0;
    private WorkFavHelper favHelper;

    /**
     * Index of the chosen filter chip; it is restored from saved state and used to preselect
     * styleAdapter.
     */
    public int selectedFilter = 0;

    /**
     * Builds two parallel '|'-joined id strings in selection order. For example, two ReadModel
     * items with favId 5 and 9 and workId 11 and 12 give "5|9" and "11|12". Items of any other
     * type add nothing but still add a separator after the first position.
     */
    void removeSelectedFavs(FavoriteFragment target, View v) {
        // Favourite ids and work ids are sent joined with '|'
        StringBuilder favIds = new StringBuilder();
        StringBuilder workIds = new StringBuilder();
        for (int i = 0; i < selectedItems.size(); i++) {
            Object item = selectedItems.get(i);
            if (i != 0) {
                favIds.append("|");
                workIds.append("|");
            }
            if (item instanceof ReadModel) {
                favIds.append(((ReadModel) item).favId);
                workIds.append(((ReadModel) item).workId);
            } else if (item instanceof SubscribeBean) {
                favIds.append(((SubscribeBean) item).id);
                workIds.append(((SubscribeBean) item).work_id);
            }
        }
        // The loading view shown here is dismissed in onNext or onErro.
        showLoading(false);
        getFavHelper().requestRemoveFav(favIds.toString(), workIds.toString(), target.userId);
    }

    /**
     * The three tabs are created fresh here, and the pager opens on currentTab, which may have
     * been restored from saved state.
     */
    private void initViewPager() {
        tabs[0] = FavoriteFragment.newInstance("comic");
        tabs[1] = FavoriteFragment.newInstance("anime");
        tabs[2] = FavoriteFragment.newInstance("novel");
        pagerAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), mViewPager);
        pagerAdapter.setFragments(tabs);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both other pages alive, so all three tabs keep their state and
        // selection while switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(currentTab);
        // Touching the pager closes the filter panel and resets the arrow.
        mViewPager.setListener(new MySubscribeViewPager.OnPageTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                mImgArrow.setSelected(false);
                hideViews(new View[]{mLlChiose});
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. Starting a swipe while in select
                // mode clicks the cancel button, which runs the imgCancle branch of onClick and
                // leaves edit mode before the page changes.
                if (state == 1) {
                    if (SubscriberFragment.this.getCurrentTab().adapter.isSelectMode()) {
                        mImgCancle.performClick();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab and the category strip in step with swipes, and logs an
                // analytics event for the page reached.
                currentTab = position;
                categoryAdapter.selectItem(position);
                switch (position) {
                    case 0:
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.myfav_1));
                        break;
                    case 1:
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.myfav_2));
                        break;
                    case 2:
                        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.myfav_3));
                        break;
                }
            }
        });
    }

    /**
     * Must run before initViewPager because the pager's page listener and the category click
     * handler use both adapters.
     */
    private void initRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mChioseRecyclerView.setLayoutManager(layoutManager);

        categoryAdapter = new SelectAdapter(getActivity(), getResources().getStringArray(R.array.spinnerArrays));
        mChioseRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.selectItem(currentTab);


        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStyleRecyclerView.setLayoutManager(layoutManager2);

        // The int array is passed to SelectAdapter alongside the labels, with 0 in the first slot
        // and R.drawable.icon_filter_hot in the second.
        styleAdapter = new SelectAdapter(getActivity(), getResources().getStringArray(R.array.spinnerArraysSub), new int[]{0, R.drawable.icon_filter_hot});
        mStyleRecyclerView.setAdapter(styleAdapter);
        styleAdapter.selectItem(selectedFilter);

        categoryAdapter.setClickListener(new SelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                mImgArrow.setSelected(false);
                hideViews(new View[]{mLlChiose});
                // Shows the filter the target tab already uses, without notifying, so switching
                // category does not reload that tab.
                styleAdapter.setSelectedIndex(tabs[position].getFilterIndex(), false);
                // setCurrentItem is only called on a real change; the resulting onPageSelected
                // then updates currentTab and the strip.
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        styleAdapter.setClickListener(new SelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Only the current tab is reloaded; the other tabs keep their own filter, which is
                // read back through getFilterIndex when the user switches to them.
                selectedFilter = position;
                mImgArrow.setSelected(false);
                hideViews(new View[]{mLlChiose});
                getCurrentTab().reloadWithFilter(position);
            }
        });
    }

    /**
     * Derives the toolbar from the current tab's adapter, so it must be called after each change
     * to that tab's select mode.
     */
    private void updateEditMode() {
        if (getCurrentTab().adapter.isSelectMode()) {
            showEditMode();
        } else {
            showNormalMode();
        }
    }

    /**
     * Resets the counter text to zero selected and hides the filter panel while deleting.
     */
    private void showEditMode() {
        showViews(new View[]{mRlDelete});
        hideViews(new View[]{mRlTools});
        hideViews(new View[]{mLlChiose});
        mTextSelectNum.setText("已选择0项");
    }

    private void showNormalMode() {
        showViews(new View[]{mRlTools});
        hideViews(new View[]{mRlDelete});
    }

    /**
     * Returns whatever fragment the pager adapter holds as current; only confirmDelete and onNext
     * check it for null.
     */
    private FavoriteFragment getCurrentTab() {
        return (FavoriteFragment) pagerAdapter.getCurrentFragment();
    }

    /**
     * Opens the confirmation dialog only when something is selected; the lambda keeps the tab
     * captured now, so removal targets it even if the page changes.
     */
    private void confirmDelete() {
        final FavoriteFragment favoriteTab = getCurrentTab();
        if (favoriteTab != null) {
            selectedItems = favoriteTab.adapter.getSelectedItems();
            if (selectedItems != null && !selectedItems.isEmpty()) {
                CommonDialogs.showNotification(getContext(), getResources().getString(R.string.cacel_subscriber), getResources().getString(R.string.fav_remove_message),
                        getResources().getString(R.string.ok), getResources().getString(R.string.cancel), false, view -> removeSelectedFavs(favoriteTab, view));
            }
        }
    }

    @OnClick({R.id.textSelectAll, R.id.textDelete, R.id.imgSetting, R.id.imgArrow, R.id.imgCancle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancle:
                getCurrentTab().setSelectable(false);
                updateEditMode();
                break;

            case R.id.textSelectAll:
                if (getCurrentTab().adapter.getItemCount() > 0) {
                    // Passes the opposite of the button's selected state, so a tap selects all
                    // unless everything is already selected, in which case it clears the
                    // selection. updateSelectNum then sets the button's state again.
                    getCurrentTab().adapter.selectAll(!v.isSelected());
                    updateSelectNum();
                }
                break;

            case R.id.textDelete:
                confirmDelete();
                break;

            case R.id.imgSetting:
                mTextSelectAll.setSelected(false);
                // Clears the select-all state first so a new edit session does not start showing
                // everything selected.
                getCurrentTab().setSelectable(true);
                updateEditMode();
                break;

            case R.id.imgArrow:
                // Logged-out users get the login dialog instead of the filter panel; the analytics
                // event is logged either way.
                if (UserInfo.isLogin()) {
                    mImgArrow.setSelected(!mImgArrow.isSelected());
                    if (mImgArrow.isSelected()) {
                        showViews(new View[]{mLlChiose});
                    } else {
                        hideViews(new View[]{mLlChiose});
                    }
                } else {
                    ((BaseActivity) getActivity()).showLoginDialog(0, null);
                }
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.myfav_4));
                break;
        }
    }


    @Override
    protected void initData() {
        // Starts in normal mode with the tools bar visible.
        showViews(new View[]{mRlTools});
        initRecyclerViews();
        initViewPager();
    }

    /**
     * After a selection change, updates the count text and marks select-all as selected only when
     * every item is selected, e.g. 4 of 4; 3 of 4 clears it.
     */
    public void updateSelectNum() {
        int selectCount = getCurrentTab().adapter.getSelectedCount();
        mTextSelectNum.setText("已选择 " + getCurrentTab().adapter.getSelectedCount() + "项");
        int allCount = getCurrentTab().adapter.getItemCount();
        if (selectCount == allCount) {
            mTextSelectAll.setSelected(true);
        } else {
            mTextSelectAll.setSelected(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscriber;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Created lazily once and then reused, with this fragment as its listener, so results arrive
     * in onNext and onErro.
     */
    public WorkFavHelper getFavHelper() {
        if (favHelper == null) {
            favHelper = new WorkFavHelper(this, this);
        }
        return favHelper;
    }

    /**
     * After a removal the tab leaves edit mode. When logged out, the tab reloads through refreshData.
     * The loading view is dismissed even when there is no current tab.
     */
    @Override
    public void onNext(FavChangeEvent data) {
        FavoriteFragment favoriteTab = getCurrentTab();
        if (favoriteTab != null) {
            // Logged-out users have their tab reloaded with refreshData after leaving edit mode.
            favoriteTab.setEditMode(false, UserInfo.isLogin());
            updateEditMode();
            if (!UserInfo.isLogin()) {
                favoriteTab.refreshData();
            }
        }
        dismissLoading();
    }

    @Override
    public boolean onErro(FavChangeEvent data, ApiException e) {
        // Clears the loading state set in removeSelectedFavs.
        dismissLoadingDialog();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values are restored before calling super.onCreateView, so they are in place before
        // initRecyclerViews and initViewPager read them; if a key is missing, the default is 0.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_TAG, 0);
            selectedFilter = savedInstanceState.getInt(KEY_FILTER, 0);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super.onSaveInstanceState, using the same keys that onCreateView reads.
        outState.putInt(KEY_TAG, currentTab);
        outState.putInt(KEY_FILTER, selectedFilter);
        super.onSaveInstanceState(outState);

    }
}
