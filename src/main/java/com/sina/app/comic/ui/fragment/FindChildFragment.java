/*
 * Shows one paged, filterable list of works whose kind (comic, anime, or otherwise novel) comes
 * from mType, inside a parent FindFragment that supplies the filter groups. initData prepares the
 * list and calls loadFilters, which registers with the parent. onLoaded then keeps this type's
 * filter groups and requests page 1 through requestOpusPage. The first page response builds the
 * filter rows, scroll handling and adapter once. After that, filter taps, the sort toggle,
 * pull-to-refresh, load-more, retry and login events all lead back into requestOpusPage. mItems is
 * shared by every path, and whenever it holds anything its first element is the sort flag
 * mFavSort.
 */
package com.sina.app.comic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.bean.ComicFilterBean;
import com.sina.app.comic.net.bean.FilterBean;
import com.sina.app.comic.net.bean.OpusListBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.FilterAdapter;
import com.sina.app.comic.ui.factory.FindInlineEmptyFactory;
import com.sina.app.comic.ui.factory.FindOrderFactory;
import com.sina.app.comic.ui.factory.ItemWorkInfoFactory;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ScreenUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.view.EmptyLayoutView;
import com.sina.app.comic.view.FilterListView;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the parent FindFragment in loadFilters, and the filter data then arrives
 * through onLoaded.
 */
public class FindChildFragment extends BaseFragment implements FindFragment.FilterCallback {
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.textTogether)
    TextView textTogether;
    @BindView(R.id.llText)
    RelativeLayout mLlText;
    @BindView(R.id.llSelect)
    LinearLayout mTopFloatHeaderView;
    @BindView(R.id.llTitle)
    LinearLayout mLlTitle;

    /**
     * Filter rows added as the list's header view; it is inflated in setupRecyclerView and filled
     * by initListView.
     */
    LinearLayout selectHeaderLayout;

    private recycler.item.adapter.ItemAdapter mAdapter;
    /**
     * Adapters of the filter rows in selectHeaderLayout, one per filter group in mFilterLists
     * order; mHeaderFilterAdapters holds the matching rows of mTopFloatHeaderView, and
     * selectFilter keeps both copies on the same choice.
     */
    private ArrayList<FilterAdapter> mFilterAdapters = new ArrayList<>();
    private ArrayList<FilterAdapter> mHeaderFilterAdapters = new ArrayList<>();
    /**
     * One list of choices per filter group, taken from the parent's data for mType in onLoaded or
     * restored from saved state.
     */
    private ArrayList<ArrayList<FilterBean>> mFilterLists = new ArrayList<>();

    private int mFilterCount;
    private int mCurrentPage = 1;
    private int mPageTotal = 1;
    /**
     * Chosen position in each filter group, parallel to mFilterLists; it is reset to 0 in onLoaded
     * and read by buildRequestParams and fillFilterLayout.
     */
    private int[] mSelectedIndexes;
    /**
     * Value sent as the order parameter, switched between update_time and fav_num by
     * mOrderListener.
     */
    private String mOrder = "update_time";
    private boolean mFavSort = false;
    /**
     * Stays true until a page response builds the list views; while it is true, a failed request
     * shows the full empty view instead of touching the adapter, which does not exist yet.
     */
    private boolean mFirstLoad = true;
    private Dialog mLoadingDialog;
    private FindFragment mFindFragment;
    private final Handler loginHandler = new Handler();
    /**
     * Rows of the list: the sort flag mFavSort first, then either WorkInfoBean entries or one
     * Integer marker, which is 0 after an empty page 1, 1 after a failed page-1 request and 2
     * while a retry runs.
     */
    private List<Object> mItems = new ArrayList<>();
    //设置类型 默认是漫画
    private String mType = "comic";

    /**
     * Called when the sort toggle changes; it picks the order key and reloads from page 1, so
     * state true sends order=fav_num and state false sends order=update_time.
     */
    public FindOrderFactory.FindOrderStateListener mOrderListener = new FindOrderFactory.FindOrderStateListener() {
        @Override
        public void onStateChanged(boolean state) {
            mFavSort = state;
            if (!state) {
                mOrder = "update_time";
            } else {
                mOrder = "fav_num";
            }
            loadPage(1);
        }
    };

    /**
     * Without filter groups it waits for the parent to deliver them through onLoaded, which then
     * requests page 1; with groups already present, as after a state restore, it requests page 1
     * straight away.
     */
    private void loadFilters() {
        if (mFilterLists == null || mFilterLists.size() == 0) {
            showLoadingLayout();
            // The fragment returned by getParentFragment() must be a FindFragment, or the cast throws.
            mFindFragment = (FindFragment) getParentFragment();
            mFindFragment.addFilterCallback(this);
        } else {
            showLoadingLayout();
            loadPage(1);
        }
    }

    private void loadPage(int pageNum) {
        requestOpusPage(pageNum, true);
    }

    /**
     * Puts a choice into both copies of the filter row for group position and rebuilds the summary
     * label in textTogether.
     */
    private void selectFilter(int position, int childPosition) {
        mFilterAdapters.get(position).setSelectedPosition(childPosition);
        mHeaderFilterAdapters.get(position).setSelectedPosition(childPosition);
        String s = buildFilterText();
        textTogether.setText(s.trim());
    }

    /**
     * The dialog appears only for a page-1 request with showLoading set, after the first load. The
     * first load uses the loading layout instead, and refresh and retry pass false. mLoadingDialog
     * must already exist, which initData ensures by calling setupRecyclerView before loadFilters.
     */
    private void requestOpusPage(final int page, final boolean showLoading) {
        if (!showLoading || (showLoading && page != 1)) {
        } else if (!mLoadingDialog.isShowing() && !mFirstLoad) {
            mLoadingDialog.show();
        }
        // Each request carries the current filter choices, order and page, so a filter or sort
        // change needs only a page-1 reload.
        Map<String, String> maps = buildRequestParams(page);
        // Chooses the endpoint by mType; any value other than comic or anime goes to the novel
        // list.
        addSubscription(("comic".equals(mType) ? Http.getService().requestComicList(maps)
                : "anime".equals(mType) ? Http.getService().requestAnimationList(maps)
                : Http.getService().requestNovelList(maps))
                .compose(new NetTransformer<OpusListBean>())
                .subscribe(new NetSubscriber<OpusListBean>(getActivity()) {
                    @Override
                    public void onNext(OpusListBean o) {
                        populateOpusList(o);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        if (mFirstLoad) {
                            showEmptyView(null);
                        } else if (page == 1) {
                            if (showLoading) {
                                mLoadingDialog.dismiss();
                            }
                            mXRecyclerView.refreshComplete();
                            mXRecyclerView.setNoMore(true, true);
                            mCurrentPage = page;
                            mPageTotal = 1;
                            mItems.clear();
                            mItems.add(mFavSort);
                            mItems.add(1);
                            mAdapter.setDataList(mItems);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                            if (ex == null || ex.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.error_http_connection));
                            }
                        }
                    }

                    private void populateOpusList(OpusListBean opusListBean) {
                        if (opusListBean != null && opusListBean.opusBeanList.size() > 0) {
                            // Page 1 replaces the rows; the isEmpty check also treats a later page
                            // as the first when nothing is loaded, so the sort flag still comes
                            // first.
                            if (page == 1 || mItems.isEmpty()) {
                                mXRecyclerView.refreshComplete();
                                mItems.clear();
                                mItems.add(mFavSort);
                                mItems.addAll(opusListBean.opusBeanList);
                            } else {
                                mItems.addAll(opusListBean.opusBeanList);
                            }

                            mCurrentPage = page;
                            // page_total from the server decides whether load-more continues
                            // below.
                            mPageTotal = opusListBean.page_total;

                            // The first response builds the filter rows and listeners once; later
                            // responses only close the loading dialog.
                            if (mFirstLoad) {
                                initListView();
                                showContentLayout();
                                mFirstLoad = false;
                            } else {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                    mLoadingDialog.dismiss();
                            }
                            refreshAdapter();

                            // With page_total 3, the response for page 3 turns load-more off,
                            // while pages 1 and 2 leave it on.
                            if (mCurrentPage >= mPageTotal) {
                                mXRecyclerView.setNoMore(true);
                            } else {
                                mXRecyclerView.setNoMore(false);
                                mXRecyclerView.loadMoreComplete();
                            }
                        } else {
                            // empty
                            if (page == 1) {
                                mCurrentPage = page;
                                mPageTotal = 1;

                                mXRecyclerView.refreshComplete();
                                mItems.clear();
                                mItems.add(mFavSort);

                                //处理刚开始就没有数据的情况
                                mXRecyclerView.setNoMore(true, true);
                                // On the first load the adapter does not exist yet, so the rows go
                                // through initListView and refreshAdapter; later the existing
                                // adapter is updated directly.
                                if (mFirstLoad) {
                                    initListView();
                                    showContentLayout();
                                    mFirstLoad = false;
                                    mItems.add(0);
                                    refreshAdapter();
                                } else {
                                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                                        mLoadingDialog.dismiss();
                                    mItems.add(0);
                                    mAdapter.setDataList(mItems);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty later page only ends load-more and shows the empty-text
                                // toast, keeping the rows already loaded.
                                mXRecyclerView.loadMoreComplete();
                                ToastUtils.show(getActivity(), getResources().getString(R.string.empty));
                            }
                        }
                    }
                }));
    }

    /**
     * Builds one horizontal filter row per group into layout, each starting at its saved choice.
     * Rows for the list header (isHeader false) get top padding and their adapters go to
     * mFilterAdapters. Rows for mTopFloatHeaderView go to mHeaderFilterAdapters. Both lists are
     * only appended to, so selectFilter and buildFilterText find each group at its mFilterLists
     * index.
     */
    private void fillFilterLayout(LinearLayout layout, boolean isHeader) {
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
        if (!isHeader) {
            layout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.filter_padding_top), 0, 0);
        }
        for (int i = 0; i < mFilterCount; i++) {
            FilterListView recyclerView = new FilterListView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(params);
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            FilterAdapter adapter = new FilterAdapter(getActivity());
            adapter.setFilters(mFilterLists.get(i));
            recyclerView.setAdapter(adapter);
            adapter.setSelectedPosition(mSelectedIndexes[i]);
            if (!isHeader) {
                mFilterAdapters.add(adapter);
            } else {
                mHeaderFilterAdapters.add(adapter);
            }
            // Copied to a final local because the lambda needs this iteration's group index, and
            // the loop variable is not effectively final.
            final int index = i;
            adapter.setClickListener((view, position) -> onFilterSelected(adapter, index, view, position));
            layout.addView(recyclerView);
        }
    }

    /**
     * 更新所有收藏状态
     */
    private void updateFavState(FavChangeEvent event) {
        // Nothing to update when no event arrived or the list is empty.
        if (event == null || mItems == null || mItems.size() <= 0) return;
        if (event.mWorkIds != null && event.mWorkIds.length > 0) {
            boolean isChanged = false;
            // Every matching row is updated, so a work listed twice changes in both places. For
            // ids [a, b] with TAG_ADD_FAV, the rows for a and b get fav_id = mFavId; any other tag
            // clears their fav_id to an empty string.
            for (int j = 0; j < event.mWorkIds.length; j++) {
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof WorkInfoBean) {
                        WorkInfoBean bean = (WorkInfoBean) mItems.get(i);
                        if (!event.mWorkIds[j].equals(bean.id)) continue;

                        if (event.mTag == WorkFavHelper.TAG_ADD_FAV) {
                            bean.fav_id = event.mFavId;
                            isChanged = true;
                        } else {
                            bean.fav_id = "";
                            isChanged = true;
                        }
                    }
                }
            }
            // One redraw after all changes rather than one per row.
            if (isChanged) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles a tap in either copy of a filter row: it records the choice for group itemIndex,
     * syncs both copies and the label, then reloads page 1 with the new filter.
     */
    void onFilterSelected(FilterAdapter adapter, int itemIndex, View view, int position) {
        adapter.setSelectedPosition(position);
        mSelectedIndexes[itemIndex] = position;
        selectFilter(itemIndex, position);
        loadPage(1);
    }

    /**
     * Called from populateOpusList while mFirstLoad is true, because the rows need mFilterLists
     * and mSelectedIndexes; it also attaches the refresh, load-more and scroll listeners.
     */
    private void initListView() {
        fillFilterLayout(selectHeaderLayout, false);
        fillFilterLayout(mTopFloatHeaderView, true);
        String s = buildFilterText();
        textTogether.setText(s.trim());
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // If the filters never arrived, a pull-to-refresh starts over from loadFilters as
                // a first load.
                if (mFilterLists == null || mFilterLists.size() == 0) {
                    mFirstLoad = true;
                    loadFilters();
                } else {
                    requestOpusPage(1, false);
                }
            }

            @Override
            public void onLoadMore() {
                TCAgent.onEvent(context, AppContext.getString(R.string.find_load_more));
                // With mCurrentPage 2 and mPageTotal 5, it asks for page 3; at the last page it
                // only marks that there is no more.
                if (mCurrentPage < mPageTotal) {
                    loadPage(mCurrentPage + 1);
                } else {
                    mXRecyclerView.setNoMore(true);
                }
            }
        });
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 第一个完整可见的位置不小于2时显示标题布局
                int compeletlyPos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                // Once the first completely visible position reaches 2, the title bar shows and
                // the floating filter rows give way to the tappable summary row; scrolling back
                // below 2 hides only the title bar.
                if (compeletlyPos >= 2) {
                    mLlTitle.setVisibility(View.VISIBLE);
                    mTopFloatHeaderView.setVisibility(View.GONE);
                    mLlText.setVisibility(View.VISIBLE);
                } else {
                    mLlTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The first call builds the adapter with factories for works, the order row and the inline
     * empty item, adds the filter header and attaches the adapter; later calls pass it mItems
     * again and redraw.
     */
    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new recycler.item.adapter.ItemAdapter(mItems);
            // Favorite changes made from this list come back through onNext and are applied to the
            // rows by updateFavState.
            mAdapter.addItemFactory(new ItemWorkInfoFactory(1, false).setFavHelper(
                    new WorkFavHelper(this, new FavHelperListener() {

                        @Override
                        public boolean onErro(FavChangeEvent event, ApiException ex) {
                            return true;
                        }

                        @Override
                        public void onNext(FavChangeEvent event) {
                            updateFavState(event);
                        }
                    })));
            mAdapter.addItemFactory(new FindOrderFactory(mOrderListener));

            // Height given to the inline empty item: 160 dp converted to pixels.
            int windowHeight = ScreenUtils.dpToPixelInt(160.0F);
            String emptyText = getResources().getString(R.string.find_list_empty);
            mAdapter.addItemFactory(new FindInlineEmptyFactory(windowHeight, emptyText, mEmptyListener));
            mXRecyclerView.addHeaderView(selectHeaderLayout);
            mXRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setDataList(mItems);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Retry from the inline empty item shows marker 2 in place of the empty content while page 1
     * is requested again without the dialog.
     */
    public EmptyLayoutView.RetryListener mEmptyListener = new EmptyLayoutView.RetryListener() {
        @Override
        public void onRetry() {
            mItems.clear();
            mItems.add(mFavSort);
            mItems.add(2);
            mAdapter.setDataList(mItems);
            mAdapter.notifyDataSetChanged();
            requestOpusPage(1, false);
        }
    };

    /**
     * Prepares the list, its header view and the loading dialog; initData calls it before
     * loadFilters so that requestOpusPage and initListView find selectHeaderLayout and
     * mLoadingDialog in place.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // RecyclerView makes the header's layout params through its layout manager, so it is set first.
        selectHeaderLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_find_header_select, mXRecyclerView, false);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final int selfDecorationSize = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
        int color = ContextCompat.getColor(getContext(), R.color.divider);
        ListDividerDecoration decoration = new ListDividerDecoration(getActivity(),
                1, selfDecorationSize, color);
        decoration.setFirstPadding(true);
        decoration.setSkipSecond(true);
        mXRecyclerView.addItemDecoration(decoration);
        mXRecyclerView.setPullRefreshEnabled(true);

        mLoadingDialog = CommonDialogs.showLoading(getActivity(), null, true);
    }


    /**
     * Joins the chosen titles of the floating rows with four spaces each, leaving out groups named
     * date or fan and titles equal to "全部". If no other title was added, the last "全部" seen is
     * returned alone. For choices A, "全部" and B the result is "A    B    ", which callers trim.
     */
    private String buildFilterText() {
        StringBuilder sb = new StringBuilder();
        String fallback = "";
        for (int i = 0; i < mFilterCount; i++) {
            FilterAdapter adapter = mHeaderFilterAdapters.get(i);
            String group = adapter.getSelectedGroupName();
            String title = adapter.getSelectedTitle();
            if (!"date".equals(group) && !"fan".equals(group)) {
                if ("全部".equals(title)) {
                    fallback = title;
                } else {
                    sb.append(title).append("    ");
                }
            }
        }
        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return fallback;
    }

    /**
     * Sends the filter_id of each group's chosen entry under that entry's group_name, plus order,
     * the page number and a fixed page size of 10. For page 2 with default choices, this gives
     * each group's first filter_id, order=update_time, page_num=2 and rows_num=10; groups sharing
     * a group_name keep only the later value.
     */
    private Map<String, String> buildRequestParams(int page) {
        if (mFilterAdapters == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0, size = mFilterLists.size(); i < size; i++) {
            ArrayList<FilterBean> filterList = mFilterLists.get(i);
            FilterBean filterBean = filterList.get(mSelectedIndexes[i]);
            params.put(filterBean.group_name, filterBean.filter_id);
        }
        params.put("order", mOrder);
        params.put("page_num", String.valueOf((page)));
        params.put("rows_num", String.valueOf(10));
        return params;
    }

    @Override
    protected void initData() {
        // Pairs with RxBus.get().unregister(this) in onDestroy().
        RxBus.get().register(this);
        setupRecyclerView();
        loadFilters();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onLoadFailed() {
        showEmptyView(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic;
    }

    @Override
    public void onLoaded(ComicFilterBean filters) {
        if (filters == null) {
            onLoadFailed();
            return;
        }
        if (("comic").equals(mType)) {
            mFilterLists = filters.ComicFilterList;
        } else if (("anime").equals(mType)) {
            mFilterLists = filters.AnimationFilterList;
        } else {
            mFilterLists = filters.NovelFilterList;
        }
        if (mFilterLists == null || mFilterLists.size() == 0) {
            onLoadFailed();
            return;
        }
        mFilterCount = mFilterLists.size();
        mSelectedIndexes = new int[mFilterCount];
        for (int i = 0; i < mFilterCount; i++) {
            mSelectedIndexes[i] = 0;
        }
        loadPage(1);
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type", "comic");
        }
    }

    /**
     * Takes effect at the next onLoaded and request, which both choose by mType.
     */
    public void setType(String type) {
        mType = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", mType);
        if (mFilterLists != null && mFilterLists.size() > 0) {
            outState.putSerializable("filterlist", mFilterLists);
        }
        if (mSelectedIndexes != null && mSelectedIndexes.length > 0) {
            outState.putIntArray("selectlist", mSelectedIndexes);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Only non-empty saved values replace the current ones; mFilterCount follows the restored
        // groups.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type", "comic");
            ArrayList<ArrayList<FilterBean>> filterLists = (ArrayList<ArrayList<FilterBean>>) savedInstanceState.getSerializable("filterlist");
            if (filterLists != null && filterLists.size() > 0) {
                mFilterLists = filterLists;
                mFilterCount = filterLists.size();
            }
            int[] selectList = savedInstanceState.getIntArray("selectlist");
            if (selectList != null && selectList.length > 0) {
                mSelectedIndexes = selectList;
            }
        }
    }

    @Override
    public void onRetry() {
        loadFilters();
    }

    @OnClick({R.id.llText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llText:
                showViews(mTopFloatHeaderView);
                hideViews(mLlText);
                break;
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag(value = "favorite")}
    )
    public void onFavChange(FavChangeEvent event) {
        // Skips events for which isRequestFrom(this) is true; this fragment's own helper listener
        // already passes its results to updateFavState.
        if (!event.isRequestFrom(this)) {
            updateFavState(event);
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag(value = "LOGIN")}
    )
    public void onLoginState(final Integer changed) {
        // After login it waits 1000 ms and then reloads either the filters or page 1; after logout
        // it only redraws the current rows.
        if (UserInfo.isLogin()) {
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFilterLists == null || mFilterLists.size() == 0) {
                        mFirstLoad = true;
                        loadFilters();
                    } else {
                        requestOpusPage(1, false);
                    }
                }
            }, 1000);
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops a pending login reload so it cannot run after the fragment is destroyed.
        loginHandler.removeCallbacksAndMessages(null);
    }
}
