/*
 * Loads the news list for the work held in a DetailBean, page by page, through the Http service
 * with NetTransformer and a NetSubscriber callback. loadData requests page 1, and loadMore
 * requests the page after headerOffset, which each successful response sets to the page just
 * loaded. Results are merged into newsList, which the adapter from createAdapter reads directly.
 * setData triggers a fresh page-1 load once rootView exists. A DetailActivity host is told the
 * news count when page 1 arrives.
 */
package com.sina.app.comic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sina.app.comic.base.observable.ObservableRecyclerFragment;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.WorkNewsListBean;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.factory.FeedNewsFactory;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class DetailNewsFragment extends ObservableRecyclerFragment<DetailBean> {
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place and
     * then notified, never reassigned.
     */
    private List<NewsBean> newsList=new ArrayList<>();
    private recycler.item.adapter.ItemAdapter newsAdapter;
    private DetailActivity detailActivity;
    public DetailNewsFragment() {
    }
    private int currentPage = 0;
    private void loadNews(final int page) {
        if (data==null){  //数据还没有获取时不加载当前页
            showError(getResources().getString(R.string.detail_empty_info));
            startLoadMore();
            return;
        }
        Http.getService()
                .requestWorkNews(data.mInfo.id, data.mInfo.type, page)
                .compose(new NetTransformer<WorkNewsListBean>())
                .subscribe(new NetSubscriber<WorkNewsListBean>(getContext()) {
                    public void handleResult(WorkNewsListBean result) {
                        // Page 1 replaces the list. The reported count is this page's size when it
                        // is the only page, otherwise rows_total. Example: one page of 8 items
                        // reports 8, and page 1 of 3 with rows_total 57 reports 57.
                        if (result.page_num == 1) {
                            newsList.clear();
                            newsList.addAll(result.mNewsList);
                            if (detailActivity!=null) {
                                if (result.page_num == result.page_total) {
                                    detailActivity.setInfoCount(result.mNewsList.size());
                                } else {
                                    detailActivity.setInfoCount(result.rows_total);
                                }
                            }
                        } else {
                            // Any later page is appended after the items already shown.
                            newsList.addAll(result.mNewsList);
                            startLoadMore();
                            setHasMore(result.mNewsList.isEmpty());
                        }

                        // The empty message appears only when nothing at all has been loaded after
                        // merging.
                        if (newsList.isEmpty()) {
                            showError(getResources().getString(R.string.detail_empty_info));
                        }
                        newsAdapter.notifyDataSetChanged();
                        //将当前页放到headerOffset中，用于底部加载更多
                        headerOffset = result.page_num;
                        // Example: with page_total 3, loading page 3 sets headerOffset to 3, and
                        // no further pages are offered.
                        setHasMore(result.page_total != headerOffset);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // When nothing has been loaded yet, the error fills the empty state, using
                        // an empty message for a null exception. Otherwise the list stays, and a
                        // toast is shown unless the code is UNAUTHORIZED.
                        if (newsList.isEmpty()) {
                            String message = e == null ? "" : e.getMessage();
                            showEmpty(message);
                        } else {
                            startLoadMore();
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                String message = e == null ? "" : e.getMessage();
                                ToastUtils.show(getActivity(), message);
                            }
                        }
                    }

                    @Override
                    public void onNext(WorkNewsListBean result) {
                        // Every delivered response goes through handleResult.
                        handleResult(result);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // detailActivity stays null for any other host, so the info count is then not reported.
        if (context instanceof DetailActivity) {
            detailActivity = (DetailActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-reads the host after activity creation, with the same type check as onAttach.
        if (getActivity() instanceof DetailActivity) {
            detailActivity = (DetailActivity) getActivity();
        }
    }

    @Override
    public void setData(DetailBean detail) {
        super.setData(detail);
        // Before the view exists the bean is only stored. Afterwards, every new bean restarts
        // paging at page 1.
        if (rootView != null) {
            loadData();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        newsAdapter=new recycler.item.adapter.ItemAdapter(newsList);
        newsAdapter.addItemFactory(new FeedNewsFactory());
        return newsAdapter;
    }

    @Override
    public void loadMore() {
        // Example: with headerOffset 2 after page 2 loaded, this requests page 3.
        loadNews(headerOffset + 1);
    }

    @Override
    public void loadData() {
        loadNews(1);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL,
                R.drawable.item_divider_list);
    }


    @Override
    protected String getPageName() {
        return "2";
    }

    @Override
    public void onDestroyView() {
            super.onDestroyView();
            // With the reference cleared, a response arriving after the view is gone skips the
            // count update through the null check.
            detailActivity=null;
    }
}
