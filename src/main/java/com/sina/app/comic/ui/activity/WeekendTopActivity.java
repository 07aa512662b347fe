/*
 * Shows a weekly ranking list in a pull-to-refresh XRecyclerView. initData sets up the toolbar and
 * list, then requestData loads the first page if a network is present; pull-to-refresh and onRetry
 * also go through loadWeekly. loadWeekly subscribes to requestWorthToRecommend and, based on its
 * type argument, either builds a new adapter or updates the existing one. Failures lead to a
 * toast, the empty view or the error view, depending on whether data is already shown.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.net.bean.WeekedTopBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.WeekendTopAdapter;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class WeekendTopActivity extends BaseActivity {

    /**
     * Bound by WeekendTopActivity_ViewBinding and cleared by its unbind.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private WeekendTopAdapter adapter;

    /**
     * Type codes passed to loadWeekly. firstPageType makes onNext build a fresh adapter through
     * setData. nextPageType makes it replace the bean in the existing adapter.
     */
    private int firstPageType = 1;

    private int nextPageType = 2;

    /**
     * The same request is made for both types; type only decides how onNext applies the result.
     * The subscription is passed to addSubscription, which is defined in BaseActivity.
     */
    private void loadWeekly(int type) {
        addSubscription(
                Http.getService().requestWorthToRecommend()
                        .compose(new NetTransformer<WeekedTopBean>())
                        .subscribe(new NetSubscriber<WeekedTopBean>(this) {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // Ends the pull-to-refresh indicator after a successful stream.
                                mRecyclerView.refreshComplete();
                            }

                            @Override
                            protected void onError(ApiException e) {
                                // The refresh indicator is also ended here, because in RxJava a
                                // failing stream ends with an error rather than with completion.
                                mRecyclerView.refreshComplete();
                                // If the adapter already holds data, the message is only toasted
                                // and the list stays visible. With no data yet, the empty view
                                // shows the message instead.
                                if (adapter != null && adapter.getWeekedTop() != null) {
                                    ToastUtils.show(WeekendTopActivity.this, e.message);
                                } else {
                                    showEmptyView(e.message);
                                }
                            }

                            @Override
                            public void onNext(WeekedTopBean bean) {
                                // A null bean is ignored. If the comic, anime and novel lists are
                                // all empty, the error view is shown instead of content. This
                                // relies on all three getters returning non-null lists.
                                if (bean != null) {
                                    if (bean.getComic().size() == 0 && bean.getAnime().size() == 0
                                            && bean.getNovel().size() == 0) {
                                        showErrorView(null);
                                    } else {
                                        showContentLayout();
                                        // For example, the initial load (type 1) calls setData,
                                        // which creates a new adapter. A pull-to-refresh (type 2)
                                        // replaces the bean in the existing adapter, and does
                                        // nothing when no adapter exists yet, such as when the
                                        // first load failed.
                                        if (type == firstPageType) {
                                            setData(bean);
                                        } else if (type == nextPageType) {
                                            if (adapter != null) {
                                                adapter.setWeekedTop(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekedtop;
    }

    @Override
    protected void initData() {
        initView();
        requestData();
    }

    @Override
    protected String getPageName() {
        // Returns the simple class name, "WeekendTopActivity".
        return getClass().getSimpleName();
    }

    public static final void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WeekendTopActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Retries as a first-page load, so a new adapter is built on success. Unlike requestData, it
     * does not check the network first.
     */
    @Override
    public void onRetry() {
        loadWeekly(firstPageType);
    }

    /**
     * Builds a fresh adapter on every call and attaches it to the list, replacing any earlier
     * adapter and its data.
     */
    private void setData(WeekedTopBean bean) {
        adapter = new WeekendTopAdapter(this);
        adapter.setWeekedTop(bean);
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Pull-to-refresh is enabled and load-more is disabled, which leaves onLoadMore empty.
     */
    private void initView() {
        setupToolbar(mToolbar, "周报");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Online, a refresh reloads with nextPageType. Offline, the indicator is ended at
                // once and a network-unavailable toast is shown, leaving the list unchanged.
                if (NetworkUtils.isNetworkConnected(WeekendTopActivity.this)) {
                    loadWeekly(nextPageType);
                } else {
                    mRecyclerView.refreshComplete();
                    ToastUtils.show(WeekendTopActivity.this,getResources().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Starts the list in its refreshing state, so the indicator shows during the first load.
        // requestData or the loadWeekly callbacks end it.
        mRecyclerView.setRefreshing(true, false);
    }

    private void requestData() {
        // Without a network no request is made, the refresh indicator is ended and a toast
        // appears. The empty view is not shown.
        if (NetworkUtils.isNetworkConnected(this)) {
            // The first-page load, which creates the adapter through setData on success.
            loadWeekly(firstPageType);
        } else {
            mRecyclerView.refreshComplete();
            ToastUtils.show(this,getResources().getString(R.string.error_net_unavailable));
        }
    }
}
