/*
 * Shows the user's followed people in a three-column grid with pull-to-refresh and paging, fetched
 * through Http.getService().requestMyFans. initData sets up the toolbar and list, then loads page
 * 1 in init mode. onResume and pull-to-refresh reload page 1 in refresh mode, and load-more
 * requests the next page while currentPage is below totalPages. A single subscriber in
 * requestFriends handles all three modes: it replaces or appends to friendList, which backs both
 * the adapter and item-click lookups. currentPage, totalPages, friendList and adapter are the
 * state shared between the listeners and the response handler.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.net.bean.MyFriendBean;
import com.sina.app.comic.net.bean.MyFriendItemBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.MyFriendAdapter;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textTitle)
    TextView mTextTitle;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    private MyFriendAdapter adapter;

    /**
     * These three values are the modes compared in requestFriends. Init is the only mode that also
     * attaches the adapter to the list.
     */
    private int initMode = 0;
    private int refreshMode = 1;
    private int loadMoreMode = 2;
    /**
     * The page number is 1-based and is sent to the request as a string.
     */
    private int currentPage = 1;
    /**
     * Updated from page_total on every response. onLoadMore compares currentPage against it.
     */
    private int totalPages = 1;
    private List<MyFriendItemBean> friendList = new ArrayList<>();
    /**
     * Holds only the most recently appended page, in load-more mode.
     */
    private List<MyFriendItemBean> pageFriendList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfriend;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retries the init-mode request for whatever currentPage holds.
        loadFriends();
    }

    @Override
    protected void initData() {
        initToolbar();
        loadFriends();
    }

    private void loadFriends() {
        //网络判断是否正常
        if (NetworkUtils.isNetworkConnected(this)) {
            // Without a network connection only a toast is shown, and no request is made.
            requestFriends(initMode,"" + currentPage);
        } else {
            ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen resets to page 1 and replaces the list in refresh mode.
        currentPage = 1;
        if (NetworkUtils.isNetworkConnected(this)) {
            requestFriends(refreshMode,"" + currentPage);
        } else {
            ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
        }
    }

    private void showFriendCount(int count) {
        // initRecyclerView normally creates the adapter, so this is a fallback.
        if (adapter == null) {
            adapter = new MyFriendAdapter(this);
        }
        mTextTitle.setText("共" + count + "位关注的人");
    }

    private void requestFriends(final int mode, String toguestUserId) {
        addSubscription(Http.getService()
                .requestMyFans(toguestUserId)
                .compose(new NetTransformer<MyFriendBean>())
                .subscribe(new NetSubscriber<MyFriendBean>(this) {
                    @Override
                    public void onNext(MyFriendBean myFriendBean) {
                        // Stored before the emptiness check, so an empty response also resets the
                        // paging limit.
                        totalPages = myFriendBean.page_total;
                        // A first-page response empties both lists and pushes the empty list to
                        // the adapter before the mode-specific handling below.
                        if (myFriendBean.page_num == 1) {
                            if (adapter != null) {
                                if (friendList != null) {
                                    friendList.clear();
                                }
                                if (pageFriendList != null) {
                                    pageFriendList.clear();
                                }
                                adapter.setItems(friendList);
                            }
                        }
                        // An empty page disables load-more, shows the no-followers message and
                        // hides the count title.
                        if (myFriendBean == null || myFriendBean.FriendList.size() == 0) {
                            mRecyclerView.setLoadingMoreEnabled(false);//显示无更多
                            showErrorView(context.getString(R.string.toast_no_followers));
                            hideViews(new View[]{mTextTitle});
                        } else {
                            showContentLayout();
                            showViews(mTextTitle);
                            // For example, page_num 2 of page_total 3 keeps load-more enabled,
                            // while page 3 of 3 turns it off.
                            if (myFriendBean.page_num < myFriendBean.page_total) {
                                mRecyclerView.setLoadingMoreEnabled(true);
                            } else {
                                mRecyclerView.setLoadingMoreEnabled(false);//显示无更多
                            }
                            if (mode == initMode) {
                                // In init mode the response list becomes friendList itself, and
                                // only this mode calls setAdapter on the recycler.
                                friendList =  myFriendBean.FriendList;
                                adapter.setItems(friendList);

                                mRecyclerView.setAdapter(adapter);
                                showFriendCount(myFriendBean.rows_total);
                            } else if (mode == refreshMode) {
                                friendList.clear();
                                 // Refresh replaces friendList with the response list rather than
                                 // appending to it.
                                 friendList =  myFriendBean.FriendList;

                                if (adapter != null) {
                                    adapter.setItems(friendList);
                                    showFriendCount(myFriendBean.rows_total);
                                }
                            } else if (mode == loadMoreMode) {
                                // Load-more appends. For example, 9 items already held plus a
                                // 9-item page 2 gives 18, while the title shows rows_total.
                                pageFriendList =  myFriendBean.FriendList;
                                friendList.addAll(pageFriendList);
                                if (adapter != null) {
                                    adapter.setItems(friendList);
                                    showFriendCount(myFriendBean.rows_total);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        //停止刷新动画
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                    }


                    @Override
                    protected void onError(ApiException ex) {
                        // Undoes the increment made in onLoadMore, so the next load-more asks for
                        // the same page again. For example, a failed page 3 sets currentPage back
                        // to 2.
                        if (mode == loadMoreMode && currentPage > 1) {
                            currentPage--;
                        }
                        // UNAUTHORIZED errors get no message here. Other errors show as the empty
                        // view when nothing is listed yet, and as a toast otherwise; a null
                        // exception gives an empty message.
                        if (ex == null || ex.code != ErrorType.UNAUTHORIZED) {
                            String errMessage = ex == null ? "" : ex.getMessage();
                            if (adapter == null || adapter.getItemCount() == 0) {
                                showEmptyView(errMessage);
                            } else {
                                ToastUtils.show(MyFriendActivity.this, errMessage);
                            }
                        }
                        //停止刷新动画
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                    }
                }));
    }

    //初始化toolbar
    private void initToolbar() {
        setupToolbar(mToolbar,"关注的人");
        // context must be set before any request is made, because onNext reads it for the
        // no-followers text.
        context = this;
        initRecyclerView();
    }

    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mRecyclerView.setPullRefreshEnabled(true);     //支持下拉刷新
        // Load-more starts off. onNext turns it on only when page_num is below page_total.
        mRecyclerView.setLoadingMoreEnabled(false);    //不支持上拉加载
        // Created before the listeners below are attached, because setClickListener needs the
        // adapter to exist.
        adapter = new MyFriendAdapter(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {            //设置下拉刷新
                currentPage = 1;
                if (NetworkUtils.isNetworkConnected(MyFriendActivity.this)) {
                    requestFriends(refreshMode,"" + currentPage);
                } else {
                    ToastUtils.show(MyFriendActivity.this, getResources().getString(R.string.error_net_unavailable));
                    // With no network the refresh spinner is stopped right away, because no
                    // request will run to stop it.
                    mRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {            //设置上拉加载
                // currentPage is raised only when a request is actually sent, so going offline
                // does not skip a page.
                if (currentPage < totalPages) {
                    mRecyclerView.setLoadingMoreEnabled(true);
                    if (NetworkUtils.isNetworkConnected(MyFriendActivity.this)) {
                        currentPage++;
                        requestFriends(loadMoreMode,"" + currentPage);
                    } else {
                        ToastUtils.show(MyFriendActivity.this, getResources().getString(R.string.error_net_unavailable));
                        mRecyclerView.loadMoreComplete();
                    }
                } else {
                    mRecyclerView.setLoadingMoreEnabled(false);//显示无更多
                    // Reached when the last page is already loaded: the list is marked as having
                    // no more items.
                    mRecyclerView.setNoMore(true, false);
                }
            }
        });

        //为Adapter设置点击事件处理方法
        adapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes friendList, which is the same list the adapter was given.
                PersonalHomepageActivity.launch(MyFriendActivity.this,
                        friendList.get(position).user_id);
            }
        });
        // The list starts in the refreshing state; refreshComplete in onCompleted or onError ends
        // it.
        mRecyclerView.setRefreshing(true);
    }
}
