/*
 * Shows paged search results for one keyword and one result type (comic, anime, novel, news or
 * user) in a pull-to-refresh list. initData reads the fragment arguments, then loadPage picks the
 * request for the type. Each request's subscriber merges the returned page into the shared items
 * list, updates the page counters and header text, and builds the adapter the first time. The
 * firstPage flag decides whether an error or empty result replaces the whole layout or only shows
 * a toast. For the three work types the fragment also listens on RxBus for favorite and login
 * events, which patch rows in place or reload page 1.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.FeedListBean;
import com.sina.app.comic.net.bean.OpusListBean;
import com.sina.app.comic.net.bean.search.more.SearchUserBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.callback.Listener;
import com.sina.app.comic.ui.factory.FeedNewsFactory;
import com.sina.app.comic.ui.factory.ItemSearchUserFactory;
import com.sina.app.comic.ui.factory.ItemWorkInfoFactory;
import com.sina.app.comic.utils.ScreenUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends BaseFragment {

    @BindView(R.id.textResults)
    TextView mTextResults;
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;

    /**
     * Search text and result type read from the arguments; selectType decides which endpoint,
     * adapter factory and header unit are used.
     */
    private String keyword;
    private String selectType;
    private String selectTypeName;
    /**
     * Runs the delayed reload after a login event; onDestroy clears its queue so a pending reload
     * cannot fire after the fragment is destroyed.
     */
    private final Handler loginHandler = new Handler();
    /**
     * While true, requests send "hot_words" instead of "0"; the response handlers clear it so
     * refreshes and later pages are sent as plain searches.
     */
    private boolean hotWords = false;
    private LinearLayoutManager layoutManager;
    private ListDividerDecoration decoration;
    /**
     * Used only for the news list; every other type gets a 2dp line in the common background
     * colour.
     */
    private int dividerRes = R.drawable.item_divider_list;
    /**
     * Last page number reported by the server; load-more asks for pageNum + 1, and it is compared
     * with pageTotal to decide whether more pages exist.
     */
    private int pageNum = 1;
    private int pageTotal;
    /**
     * Total match count from the server, shown in the header next to the type name.
     */
    private int rowsTotal;
    /**
     * Stays true until the first non-empty page is shown; while true, errors and empty results
     * replace the layout with a full empty or error view, afterwards they only produce a toast.
     */
    private boolean firstPage = true;
    /**
     * One list serves every result type; page 1 clears it and later pages append, and the adapter
     * is built on this same list.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Created lazily by the first show*Results call, so its item factory is fixed by the type in
     * use at that moment.
     */
    private recycler.item.adapter.ItemAdapter adapter;
    private ItemSearchUserFactory userFactory;

    /**
     * The bundle keys here must match the ones readArguments reads back.
     */
    public static SearchResultsFragment newInstance(String keyword, String selectType,String selectTypeName, boolean hotWords) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("selectType", selectType);
        bundle.putString("selectTypeName", selectTypeName);
        bundle.putBoolean("hot_words", hotWords);
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // readArguments must run first because loadPage chooses its request from selectType; the
        // loading layout stays until a response arrives.
        readArguments();
        showLoadingLayout();
        loadPage(1);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        showLoadingLayout();
        loadPage(1);
    }

    private void readArguments() {
        keyword = getArguments().getString("keyword");
        selectType = getArguments().getString("selectType");
        selectTypeName = getArguments().getString("selectTypeName");
        hotWords = getArguments().getBoolean("hot_words");
        // Only these three types make this call. onDestroy() tests the same three types, so the two
        // conditions must stay identical.
        if ("comic".equals(selectType) || "anime".equals(selectType) || "novel".equals(selectType)) {
            RxBus.get().register(this);
        }
        // Until the first result arrives the header shows only the type name; the show*Results
        // methods later append the total count.
        mTextResults.setText(selectTypeName);
        firstPage = true;
    }

    private void setupRecyclerView() {
        // Called on every loadPage but configures the list only once, using the null layoutManager
        // as the guard.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
            if ("news".equals(selectType)) {
                decoration = new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, dividerRes);
            } else {
                int dp_2 = ScreenUtils.dpToPixelInt(2f);
                int color = getResources().getColor(R.color.common_bg);
                decoration = new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, dp_2, color);
            }
            mXRecyclerView.addItemDecoration(decoration);
            mXRecyclerView.setLayoutManager(layoutManager);
            mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    loadPage(1);
                }

                @Override
                public void onLoadMore() {
                    // Asks for the page after the one the server last reported, e.g. pageNum 3
                    // requests page 4.
                    loadPage(pageNum + 1);
                }
            });
        }
    }

    private void loadPage(final int page) {
        // Any other selectType makes no request, so the loading layout is never replaced.
        setupRecyclerView();
        if ("comic".equals(selectType)) {
            requestOpus(keyword, page);
        } else if ("anime".equals(selectType)) {
            requestOpus(keyword, page);
        } else if ("novel".equals(selectType)) {
            requestOpus(keyword, page);
        } else if ("news".equals(selectType)) {
            requestNews(keyword, page);
        } else if ("user".equals(selectType)) {
            requestUsers(keyword, page);
        }
    }

    private void requestOpus(final String keyword, final int page) {
        String hot = "0";
        if (hotWords) {
            hot = "hot_words";
        }
        // Anything that is not comic or anime goes to the novel endpoint; loadPage only calls this
        // for the three work types.
        addSubscription(("comic".equals(selectType) ? Http.getService().requestSearchComic(keyword, hot, page)
                : "anime".equals(selectType) ? Http.getService().requestSearchAnimation(keyword, hot, page)
                : Http.getService().requestSearchNovel(keyword, hot, page))
                .compose(new NetTransformer<OpusListBean>())
                .subscribe(new NetSubscriber<OpusListBean>(getActivity()) {
                    @Override
                    public void onNext(OpusListBean opusListBean) {
                        handleOpus(opusListBean);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Called for both refresh and load-more failures.
                        mXRecyclerView.refreshComplete();
                        String msg;
                        // HTTP errors get the connection message, all other failures the
                        // network-unavailable message.
                        if (e.isHttpException()) {
                            msg = getResources().getString(R.string.error_http_connection);
                        } else {
                            msg = getResources().getString(R.string.error_net_unavailable);
                        }
                        // On the first load the message replaces the layout; later failures show a
                        // toast, except for UNAUTHORIZED errors, which show nothing.
                        if (firstPage) {
                            // 请求错误
                            showEmptyView(msg);
                        } else {
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(getActivity(), msg);
                            }
                        }
                    }

                    public void handleOpus(OpusListBean opusListBean) {
                        // Cleared on every successful response, even an empty one, so later
                        // requests are not sent as hot-word searches.
                        hotWords = false;
                        mXRecyclerView.refreshComplete();
                        if (opusListBean != null && opusListBean.opusBeanList.size() > 0) {
                            // Page 1 (first load, pull refresh or login reload) replaces the list;
                            // any other page is appended.
                            if (page == 1) {
                                items.clear();
                            }
                            items.addAll(opusListBean.opusBeanList);
                            // Counters come from the response, not from the requested page number.
                            pageNum = opusListBean.page_num;
                            pageTotal = opusListBean.page_total;
                            rowsTotal = opusListBean.rows_total;
                            if (firstPage) {
                                showContentLayout();
                                firstPage = false;
                            }
                            showOpusResults(items);
                            // For example page_num 2 with page_total 2 turns load-more off;
                            // page_num 1 with page_total 3 keeps it on and closes the load-more
                            // indicator.
                            if (pageNum >= pageTotal) {
                                mXRecyclerView.setNoMore(true);
                            } else {
                                mXRecyclerView.setNoMore(false);
                                mXRecyclerView.loadMoreComplete();
                            }
                        } else {
                            mXRecyclerView.refreshComplete();
                            // An empty first page shows the no-results view; an empty later page
                            // closes the matching indicator and shows the same text as a toast.
                            if (firstPage) {
                                showErrorView(getResources().getString(R.string.search_more_empty));
                            } else {
                                if (page == 1) {
                                    mXRecyclerView.refreshComplete();
                                } else {
                                    mXRecyclerView.loadMoreComplete();
                                }
                                ToastUtils.show(getActivity(), getResources().getString(R.string.search_more_empty));
                            }
                        }
                    }
                }));
    }

    private void showOpusResults(List<Object> items) {
        // For example type name "X" with rowsTotal 12 gives the header "X(共12部)".
        String results = selectTypeName + "(共" + rowsTotal + "部)";
        mTextResults.setText(results);
        // The adapter is built once on the shared list with the work-item factory; later calls
        // hand it the list again and redraw every row.
        if (adapter == null) {
            adapter = new recycler.item.adapter.ItemAdapter(items);
            ItemWorkInfoFactory factory = new ItemWorkInfoFactory(0, false);
            // Favorite changes made from a row are applied through handleFavChange; onErro returns
            // true for every error.
            WorkFavHelper helper = new WorkFavHelper(this, new FavHelperListener() {
                @Override
                public void onNext(FavChangeEvent favChangeEvent) {
                    handleFavChange(favChangeEvent);
                }

                @Override
                public boolean onErro(FavChangeEvent event, ApiException ex) {
                    return true;
                }
            });
            adapter.addItemFactory(factory.setFavHelper(helper));
            mXRecyclerView.setAdapter(adapter);
        } else {
            adapter.setDataList(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each id in the event, scans every item and updates each WorkInfoBean whose id matches:
     * TAG_ADD_FAV stores the event's fav id, any other tag sets fav_id to "". The list is redrawn
     * only if at least one item matched; an empty list or an event without ids changes nothing.
     */
    private void handleFavChange(FavChangeEvent event) {
        if (event != null && items != null && items.size() > 0 && event.mWorkIds != null && event.mWorkIds.length > 0) {
            boolean changed = false;
            for (int j = 0; j < event.mWorkIds.length; j++) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof WorkInfoBean) {
                        WorkInfoBean workInfoBean = (WorkInfoBean) items.get(i);
                        if (event.mWorkIds[j].equals(workInfoBean.id)) {
                            // tag 1: the work was added to favorites
                            if (event.mTag == WorkFavHelper.TAG_ADD_FAV) {
                                workInfoBean.fav_id = event.mFavId;
                                changed = true;
                            } else {
                                workInfoBean.fav_id = "";
                                changed = true;
                            }
                        }
                    }
                }
            }
            if (changed) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestNews(final String key, final int page) {
        String hot = "0";
        if (hotWords) {
            hot = "hot_words";
        }
        addSubscription(Http.getService().requestSearchNews(key, hot, page)
                .compose(new NetTransformer<FeedListBean>())
                .subscribe(new NetSubscriber<FeedListBean>(getActivity()) {
                    @Override
                    public void onNext(FeedListBean feedListBean) {
                        handleNews(feedListBean);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Unlike the work and user requests, this closes the indicator that
                        // matches the request: refresh for page 1, load-more for later pages.
                        if (page == 1) {
                            mXRecyclerView.refreshComplete();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }
                        String msg;
                        // HTTP errors get the connection message, all other failures the
                        // network-unavailable message.
                        if (e.isHttpException()) {
                            msg = getResources().getString(R.string.error_http_connection);
                        } else {
                            msg = getResources().getString(R.string.error_net_unavailable);
                        }
                        // On the first load the message replaces the layout; later failures toast
                        // unless the code is UNAUTHORIZED.
                        if (firstPage) {
                            // 请求错误
                            showEmptyView(msg);
                        } else {
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(getActivity(), msg);
                            }
                        }
                    }

                    public void handleNews(FeedListBean feedListBean) {
                        // Cleared on every successful response, even an empty one.
                        hotWords = false;
                        mXRecyclerView.refreshComplete();
                        // A null feed list counts as an empty result, like an empty one.
                        if (feedListBean != null && feedListBean.feedList != null && feedListBean.feedList.size() > 0) {
                            if (page == 1) {
                                items.clear();
                            }
                            items.addAll(feedListBean.feedList);
                            pageNum = feedListBean.page_num;
                            pageTotal = feedListBean.page_total;
                            rowsTotal = feedListBean.rows_total;
                            if (firstPage) {
                                showContentLayout();
                                firstPage = false;
                            }
                            showNewsResults(items);
                            // When the reported page reaches the total, load-more is turned off;
                            // otherwise it stays on.
                            if (pageNum >= pageTotal) {
                                mXRecyclerView.setNoMore(true);
                            } else {
                                mXRecyclerView.setNoMore(false);
                                mXRecyclerView.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the no-results view; later empty pages
                            // close the matching indicator and toast.
                            if (firstPage) {
                                showErrorView(getResources().getString(R.string.search_more_empty));
                            } else {
                                if (page == 1) {
                                    mXRecyclerView.refreshComplete();
                                } else {
                                    mXRecyclerView.loadMoreComplete();
                                }
                                ToastUtils.show(getActivity(), getResources().getString(R.string.search_more_empty));
                            }
                        }
                    }
                }));
    }

    private void showNewsResults(List<Object> items) {
        // Same header format as for works, but with the unit 条, e.g. "X(共5条)".
        String results = selectTypeName + "(共" + rowsTotal + "条)";
        mTextResults.setText(results);
        // The news adapter uses only the feed item factory.
        if (adapter == null) {
            adapter = new recycler.item.adapter.ItemAdapter(items);
            FeedNewsFactory factory = new FeedNewsFactory();
            adapter.addItemFactory(factory);
            mXRecyclerView.setAdapter(adapter);
        } else {
            adapter.setDataList(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestUsers(final String key, final int page) {
        String hot = "0";
        if (hotWords) {
            hot = "hot_words";
        }
        addSubscription(Http.getService().requestSearchUser(key, hot, page)
                .compose(new NetTransformer<SearchUserBean>())
                .subscribe(new NetSubscriber<SearchUserBean>(getActivity()) {
                    @Override
                    public void onNext(SearchUserBean bean) {
                        handleUsers(bean);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Called for both refresh and load-more failures.
                        mXRecyclerView.refreshComplete();
                        String msg;
                        if (e.isHttpException()) {
                            msg = getResources().getString(R.string.error_http_connection);
                        } else {
                            msg = getResources().getString(R.string.error_net_unavailable);
                        }
                        // On the first load the message replaces the layout; later failures toast
                        // unless the code is UNAUTHORIZED.
                        if (firstPage) {
                            // 请求错误
                            showEmptyView(msg);
                        } else {
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(getActivity(), msg);
                            }
                        }
                    }

                    public void handleUsers(SearchUserBean bean) {
                        mXRecyclerView.refreshComplete();
                        if (bean != null && bean.list.size() > 0) {
                            // Unlike works and news, the hot-word flag is cleared only when at
                            // least one user was found.
                            hotWords = false;
                            // Page 1 replaces the list, later pages append.
                            if (page == 1) {
                                if (page == 1) {
                                    items.clear();
                                }
                            }
                            items.addAll(bean.list);
                            pageNum = bean.page_num;
                            pageTotal = bean.page_total;
                            rowsTotal = bean.rows_total;
                            if (firstPage) {
                                showContentLayout();
                                firstPage = false;
                            }
                            showUserResults(items);
                            // When the reported page reaches the total, load-more is turned off;
                            // otherwise it stays on.
                            if (pageNum >= pageTotal) {
                                mXRecyclerView.setNoMore(true);
                            } else {
                                mXRecyclerView.setNoMore(false);
                                mXRecyclerView.loadMoreComplete();
                            }
                        } else {
                            // An empty first page shows the no-results view; later empty pages
                            // close the matching indicator and toast.
                            if (firstPage) {
                                showErrorView(getResources().getString(R.string.search_more_empty));
                            } else {
                                if (page == 1) {
                                    mXRecyclerView.refreshComplete();
                                } else {
                                    mXRecyclerView.loadMoreComplete();
                                }
                                ToastUtils.show(getActivity(), getResources().getString(R.string.search_more_empty));
                            }
                        }
                    }
                }));
    }

    private void showUserResults(List<Object> items) {
        // Header uses the unit 个, e.g. "X(共3个)".
        String results = selectTypeName + "(共" + rowsTotal + "个)";
        mTextResults.setText(results);
        if (adapter == null) {
            adapter = new recycler.item.adapter.ItemAdapter(items);
            userFactory = new ItemSearchUserFactory();
            // The row factory gets a listener that overrides nothing.
            userFactory.setListener(new Listener() {});
            adapter.addItemFactory(userFactory);
            mXRecyclerView.setAdapter(adapter);
        } else {
            adapter.setDataList(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("favorite")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onFavChange(FavChangeEvent event) {
        // Changes made by this fragment's own favorite helper are skipped here because its
        // FavHelperListener already applied them.
        if (!event.isRequestFrom(this)) {
            handleFavChange(event);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("LOGIN")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onLoginState(Integer loginmark) {
        // After a login, the work list is reloaded from page 1 after 1000 ms, which replaces items
        // with the new response; after a logout the current rows are only redrawn.
        if (UserInfo.isLogin()) {
            // 用户登录，请求一下网络
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the work types reach this; the bus is not registered for news or user
                    // results.
                    if ("comic".equals(selectType)) {
                        requestOpus(keyword, 1);
                    } else if ("anime".equals(selectType)) {
                        requestOpus(keyword, 1);
                    } else if ("novel".equals(selectType)) {
                        requestOpus(keyword, 1);
                    }
                }
            }, 1000);
        } else {
            // 未登录
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued login reload so it cannot run on a destroyed fragment.
        loginHandler.removeCallbacksAndMessages(null);
        // Uses the same type test as the registration in readArguments.
        if ("comic".equals(selectType) || "anime".equals(selectType) || "novel".equals(selectType)) {
            RxBus.get().unregister(this);
        }
    }
}
