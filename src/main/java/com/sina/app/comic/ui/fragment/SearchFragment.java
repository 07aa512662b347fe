/*
 * Search landing page that shows up to four recent keywords from stored history in a two-column
 * grid, and a list of hot keywords fetched from the server. initData fills history at once, keeps
 * the hot section hidden and requests hot words; a response or an error both end in
 * refreshHotSection, which also picks the content layout or the default error by whether either
 * group is visible. Taps on either list pass the keyword to the SearchCallback set by the host,
 * with isHot telling which list it came from, and the clear icon wipes stored history.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.FullyGridLayoutManager;
import com.sina.app.comic.control.FullyLinearLayoutManager;
import com.sina.app.comic.control.GridSpacingDecoration;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.db.bean.SearchHistoryModel;
import com.sina.app.comic.net.bean.search.HotBean;
import com.sina.app.comic.net.bean.search.SearchHotBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.SearchGridAdapter;
import com.sina.app.comic.ui.adapter.SearchHotAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.SearchHistoryUtils;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页
 *
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.search_history_group)
    LinearLayout mHistoryGroup;
    @BindView(R.id.imgClear)
    ImageView mImgClear;
    @BindView(R.id.historyRecyclerView)
    RecyclerView mHistoryRecyclerView;

    @BindView(R.id.search_hot_group)
    LinearLayout mHotGroup;
    @BindView(R.id.hotRecyclerView)
    RecyclerView mHotRecyclerView;

    private SearchHotAdapter hotAdapter;
    private SearchGridAdapter historyAdapter;

    /**
     * Shared with historyAdapter, so it is only cleared and refilled in place, never replaced.
     */
    private List<String> historyKeywords = new ArrayList<>();
    /**
     * Shared with hotAdapter in the same way: cleared and refilled, never replaced.
     */
    private List<HotBean> hotItems = new ArrayList<>();

    /**
     * May be null; both click handlers check it before calling.
     */
    public SearchCallback searchListener;

    public static SearchFragment newInstance() {

        Bundle bundle = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        initViews();
        loadHistory();

        hideViews(mHotGroup);// 刚进入看不到
        loadHotWords();
    }

    // Shows at most the four most recent search keywords
    private void loadHistory() {
        historyKeywords.clear();
        List<SearchHistoryModel> historyModels = SearchHistoryUtils.getSearchHistory();
        if (historyModels != null && historyModels.size() > 0) {
            // Entries are taken in the order getSearchHistory returns them; with 7 stored entries
            // size is 4 and indices 0–3 are read.
            int size = historyModels.size() > 4 ? 4 : historyModels.size();
            for (int i = 0; i < size; i++) {
                historyKeywords.add(historyModels.get(i).getSearchContent());
            }
        }
        if (historyKeywords.size() > 0) {
            showViews(mHistoryGroup);
            int insetNormal = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 2);
            mHistoryRecyclerView.setLayoutManager(layoutManager);
            mHistoryRecyclerView.addItemDecoration(new GridSpacingDecoration(insetNormal, 2));

            // The adapter is created once and keeps historyKeywords. Later loads refill that same
            // list and then call notifyDataSetChanged() on the adapter.
            if (historyAdapter == null) {
                historyAdapter = new SearchGridAdapter(getActivity(), historyKeywords);
                mHistoryRecyclerView.setAdapter(historyAdapter);
                historyAdapter.setClickListener(this::onHistoryItemClick);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            hideViews(mHistoryGroup);
        }
    }

    private void loadHotWords() {
        addSubscription(Http.getService().requestSearchHot()
                .compose(new NetTransformer<SearchHotBean>())
                .subscribe(new NetSubscriber<SearchHotBean>(getActivity()) {
                    @Override
                    public void onNext(SearchHotBean hotBean) {
                        // A null body or list leaves the previous hotItems in place, and the
                        // section is refreshed anyway.
                        if (hotBean != null && hotBean.getList() != null) {
                            hotItems.clear();
                            hotItems.addAll(hotBean.getList());
                        }
                        refreshHotSection();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // On failure, any hot words from an earlier load still decide whether the
                        // section is shown.
                        refreshHotSection();
                    }
                }));
    }

    private void refreshHotSection() {
        if (hotItems != null && hotItems.size() != 0) {

            showViews(mHotGroup);

            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            int insetNormal = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
            int color = ContextCompat.getColor(getContext(), R.color.common_bg);
            mHotRecyclerView.setLayoutManager(layoutManager);
            mHotRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, insetNormal, color));

            if (hotAdapter == null) {
                hotAdapter = new SearchHotAdapter(getActivity(), hotItems);
                mHotRecyclerView.setAdapter(hotAdapter);
                hotAdapter.setClickListener(this::onHotItemClick);
            } else {
                hotAdapter.notifyDataSetChanged();
            }
        } else {
            hideViews(mHotGroup);
        }

        // For example, empty history plus a failed first hot request leaves both groups hidden,
        // which leads to the default error.
        if (mHistoryGroup.getVisibility() == View.VISIBLE || mHotGroup.getVisibility() == View.VISIBLE) {
            showContentLayout();
        } else {
            showDefaultError();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    public void setSearchListener(SearchCallback callback) {
        this.searchListener = callback;
    }

    void onHotItemClick(View v, int pos) {
        // Null entries are ignored.
        if (hotItems == null || hotItems.get(pos) == null) {
            return;
        }
        String keyword = hotItems.get(pos).keywords;
        // Records the tapped keyword as an analytics event through TCAgent before searching.
        TCAgent.onEvent(context, AppContext.getString(R.string.search_hot_works), keyword);

        if (searchListener != null) {
            // true marks a hot-list search.
            searchListener.onSearch(true, keyword);
        }
    }

    void onHistoryItemClick(View v, int pos) {
        String keyword = historyKeywords.get(pos);
        if (searchListener != null) {
            // false marks a history search.
            searchListener.onSearch(false, keyword);
        }
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Rebuilds the views and reloads both history and hot words.
        initViews();
        loadHistory();
        loadHotWords();
    }

    @Override
    @OnClick({R.id.imgClear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClear:
                // Clears both stored history and the in-memory list, then hides the history group
                // so the emptied grid is not shown.
                SearchHistoryUtils.clearSearchHistory();
                historyKeywords.clear();
                hideViews(mHistoryGroup);
                break;
        }
    }


    /**
     * Implemented by the host to run a search; isHot is true for hot-list taps and false for
     * history taps.
     */
    public interface SearchCallback {
        void onSearch(boolean isHot, String keyword);
    }

}
