/*
 * Shows the user's reading history for one category in a pull-to-refresh list, loading it from the
 * server when logged in and from the local store otherwise. loadHistory picks the source, and both
 * paths write into the items list given to the adapter in initData, then call
 * notifyDataSetChanged. requestHistory pages through results, with page 1 replacing the list and
 * later pages appending to it, and it records the page reached in the inherited pageNumber.
 * onPause sets needsRefresh, so the next onResume reloads page 1.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;

import com.sina.app.comic.base.BaseRvFragment;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.SelectableBean;
import com.sina.app.comic.net.bean.MyHistoryListBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.factory.ItemReadModeFactory;
import com.sina.app.comic.ui.factory.ItemWorkReadInfoFactory;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import recycler.item.adapter.ItemAdapter;

public class HistoryListFragment extends BaseRvFragment {

    /**
     * Backing list for historyAdapter; it is cleared and refilled in place rather than replaced,
     * so the adapter keeps seeing the same list object.
     */
    private List<SelectableBean> items = new ArrayList();
    private ItemAdapter historyAdapter;

    private String category;
    /**
     * Starts false, so the first onResume does not reload through this flag; only a resume that
     * follows onPause does.
     */
    private boolean needsRefresh = false;

    /**
     * Login state is checked on every call, so a user who logs in or out between loads switches
     * source on the next refresh. The local path ignores page.
     */
    private void loadHistory(String category, int page) {
        if (!UserInfo.isLogin()) {
            loadLocalHistory(category);
        } else {
            requestHistory(category, page);
        }
    }

    /**
     * Responses come back through NetSubscriber, and the subscription is registered with
     * addSubscription.
     */
    private void requestHistory(String category, final int page) {
        addSubscription(Http.getService().requestMyHistory(category, page).compose(new NetTransformer()).subscribe(new NetSubscriber<MyHistoryListBean>(getActivity()) {
            @Override
            public void onNext(MyHistoryListBean bean) {
                // Page 1 is a refresh: it ends the pull-to-refresh spinner and replaces the list.
                // Any other page ends the load-more footer and appends.
                if (page == 1) {
                    mXRecyclerView.refreshComplete();
                    items.clear();
                    items.addAll(bean.mHistories);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    mXRecyclerView.loadMoreComplete();
                    items.addAll(bean.mHistories);
                    historyAdapter.notifyDataSetChanged();
                }
                // Load-more stays off while the list is empty, so an empty first page cannot
                // trigger a request for page 2.
                if (items.isEmpty()) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                    showErrorView(getResources().getString(R.string.history_list_empty));
                } else {
                    mXRecyclerView.setLoadingMoreEnabled(true);
                    showContentLayout();
                }
                // pageNumber only advances when a page succeeds. For example, after page 2 loads
                // with page_total 3, there is still more; after page 3 loads, setNoMore(true)
                // stops further loads.
                pageNumber = page;
                mXRecyclerView.setNoMore(pageNumber >= bean.page_total);
            }

            @Override
            protected void onError(ApiException e) {
                // The spinner or footer is always stopped, whichever request failed, so the list
                // never stays stuck in a loading state.
                if (page == 1) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                // With nothing shown, the error replaces the list; a null exception gives an empty
                // message.
                if (items.isEmpty()) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                    String message = (e == null ? "" : e.getMessage());
                    showEmptyView(message);
                } else {
                    mXRecyclerView.setLoadingMoreEnabled(true);
                    // When content is already on screen, the error appears as a toast instead,
                    // except for UNAUTHORIZED, which gets no toast.
                    if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                        String message = (e == null ? "" : e.getMessage());
                        ToastUtils.show(getActivity(), message);
                    }
                }
            }
        }));
    }

    public static HistoryListFragment newInstance(String category) {
        Bundle data = new Bundle();
        // The key "0" must match the read in onCreate(Bundle).
        data.putString("0", category);
        HistoryListFragment fragment = new HistoryListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initData() {
        // The two item factories let the one adapter render both server history beans and local
        // ReadModel rows. Load-more starts disabled and is enabled only once server data arrives.
        historyAdapter = new ItemAdapter(items);
        historyAdapter.addItemFactory(new ItemWorkReadInfoFactory());
        historyAdapter.addItemFactory(new ItemReadModeFactory());
        mXRecyclerView.setAdapter(historyAdapter);
        mXRecyclerView.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * The database read runs on the io scheduler and the result is delivered on the main thread,
     * where the views and items may be touched.
     */
    private void loadLocalHistory(final String category) {
        addSubscription(Observable.create(new Observable.OnSubscribe<List<ReadModel>>() {
            @Override
            public void call(Subscriber<? super List<ReadModel>> subscriber) {
                subscriber.onNext(ReadModel.listHistory(category));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<ReadModel>>() {
            @Override
            public void call(List<ReadModel> list) {
                // Only refreshComplete is called because this path never pages; the whole local
                // list is shown at once.
                mXRecyclerView.refreshComplete();
                items.clear();
                items.addAll(list);
                historyAdapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    showErrorView(getResources().getString(R.string.history_list_empty));
                } else {
                    showContentLayout();
                }
            }
        }));
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        // If there are no arguments, category stays null and is passed as-is to both history
        // sources.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = getArguments().getString("0");
        }
    }

    @Override
    protected void refreshData() {
        loadHistory(category, 1);
        // Clearing the flag here means a refresh from any trigger satisfies the pending reload in
        // onResume.
        needsRefresh = false;
    }

    @Override
    protected void loadMoreData() {
        // Requests the page after the last one that succeeded, e.g. pageNumber 2 asks for page 3.
        loadHistory(category, pageNumber + 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    protected boolean usesDivider() {
        return false;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload when coming back after the fragment was paused
        if (needsRefresh) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Consumed in onResume(), and cleared by refreshData.
        needsRefresh = true;
    }
}
