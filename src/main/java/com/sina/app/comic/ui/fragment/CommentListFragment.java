/*
 * Shows the comments of one work as a pull-to-refresh, load-more list, with a bottom send bar for
 * posting new ones. newInstance packs the work id, work type and a list position into arguments,
 * and initData unpacks them before building the send bar, the adapter and a scroll listener.
 * Refresh, load-more and a successful send all go through loadComments. It replaces the shared
 * comments list on page 1, appends to it on later pages, and remembers the server's page number
 * for the next load-more. RxBus follow and unfollow events update matching comments in place.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.BaseRvFragment;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.net.WorkComentListBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.CommentSendView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged comments for one work, plus a send bar. When onDestroy() runs, the number of comments sent from
 * here is posted on the bus.
 */
public class CommentListFragment extends BaseRvFragment {
    /**
     * Built over the comments list itself, so every clear or addAll on that list must be followed
     * by notifyDataSetChanged.
     */
    private recycler.item.adapter.ItemAdapter adapter;
    private CommentSendView bottomBar;
    /**
     * Caller-supplied list position, posted back together with the send count.
     */
    private int position = -1;
    /**
     * Grows by one per successful send and is posted from onDestroy().
     */
    private int newCount = 0;
    /**
     * The only list the adapter reads; loadComments changes it in place rather than replacing it,
     * so the adapter keeps the same instance.
     */
    private List<WorkCommentBean> comments = new ArrayList<>();

    /**
     * Keys "0" and "1" hold the work id and work type; initData reads the same keys back, so both
     * sides must change together.
     */
    public static CommentListFragment newInstance(String workId, String workType, int position) {

        Bundle args = new Bundle();
        args.putString("0", workId);
        args.putString("1", workType);
        args.putInt("position", position);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String workId;
    private String workType;

    /**
     * Page 1 acts as a refresh and replaces the list; any higher page acts as load-more and
     * appends to it.
     */
    private void loadComments(final int page) {
        // Without both work id and work type nothing is requested. Only refreshComplete() is called and the list
        // keeps its contents.
        if (TextUtils.isEmpty(workId) ||
            TextUtils.isEmpty(workType)) {
            mXRecyclerView.refreshComplete();
            return;
        }
        addSubscription(Http.getService().requestWorkComments(workType, workId, page)
                .compose(new NetTransformer<WorkComentListBean>())
                .subscribe(new NetSubscriber<WorkComentListBean>(getContext()) {
                    @Override
                    public void onNext(WorkComentListBean data) {
                        if (page == 1) {
                            mXRecyclerView.refreshComplete();
                            comments.clear();
                            comments.addAll(data.newCommentList);
                            adapter.notifyDataSetChanged();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                            comments.addAll(data.newCommentList);
                            adapter.notifyDataSetChanged();
                        }

                        // An empty list turns load-more off and shows the empty-comments message;
                        // any content turns it back on, since setupAdapter starts with it off.
                        if (comments.isEmpty()) {
                            mXRecyclerView.setLoadingMoreEnabled(false);
                            showErrorView(CommentListFragment.this.getString(R.string.comment_list_empty));
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                            showContentLayout();
                        }

                        // The server's page_num becomes the base for the next loadMoreData; e.g.
                        // page_num 3 with page_total 3 sets no-more, while page_total 5 leaves
                        // load-more open for page 4.
                        pageNumber = data.page_num;
                        mXRecyclerView.setNoMore(pageNumber >= data.page_total);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        if (page == 1) {
                            mXRecyclerView.refreshComplete();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }

                        // With nothing listed, the error replaces the list; once comments are
                        // shown they stay and the error is only toasted, and UNAUTHORIZED errors
                        // are not toasted.
                        if (comments.isEmpty()) {
                            String errMsg = e == null ? "" : e.getMessage();
                            showEmptyView(errMsg);
                        } else {
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                String errMsg = e == null ? "" : e.getMessage();
                                com.sina.app.comic.utils.ToastUtils.show(CommentListFragment.this.getActivity(), errMsg);
                            }
                        }
                    }
                }));
    }

    // tells listeners how many comments were sent from this screen
    private void postCommentResult() {
        // Receivers on the "COMMENT_SUCCESS" tag get a Bundle with keys "position" and "num"; the
        // post is made even when num is 0.
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putInt("num", newCount);
        com.hwangjr.rxbus.RxBus.get().post("COMMENT_SUCCESS", b);
    }

    private void setupAdapter() {
        adapter = new recycler.item.adapter.ItemAdapter(comments);
        adapter.addItemFactory(new ItemCommentFactory());
        mXRecyclerView.setAdapter(adapter);
        // Starts the refresh indicator and keeps load-more off until loadComments receives a
        // non-empty page.
        mXRecyclerView.setRefreshing(true);
        mXRecyclerView.setLoadingMoreEnabled(false);
    }

    private void setupScrollListener() {
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (positive dy) hides the send bar; any other scroll, including a
                // dy of 0, slides it back in.
                if (dy > 0) {
                    bottomBar.hide();
                } else {
                    bottomBar.slideIn();
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            workId = getArguments().getString("0");
            workType = getArguments().getString("1");
            // getInt returns 0 for a missing key, so position stays -1 only when there are no
            // arguments at all.
            position = getArguments().getInt("position");
        }
        // Registered here and unregistered in onDestroy() after the result is posted.
        com.hwangjr.rxbus.RxBus.get().register(this);

        // The send bar is attached to this fragment's root view and targets the same work id and
        // type used for loading.
        bottomBar = new CommentSendView((BaseActivity) getActivity(), mViewRoot);
        bottomBar.setTarget(workId, workType);
        bottomBar.setOnCommentSentListener(new CommentSendView.OnCommentSentListener() {
            @Override
            public void onCommentSent(WorkCommentBean comment) {
                // After a send, page 1 is reloaded so the new comment is listed, and the count
                // that onDestroy() posts grows by one.
                loadComments(1);
                newCount++;
            }
        });

        setupAdapter();
        setupScrollListener();
    }

    @Override
    protected void refreshData() {
        loadComments(1);
    }

    @Override
    protected void loadMoreData() {
        // Logs a load-more analytics event, then asks for the page after the last one the server
        // reported.
        TCAgent.onEvent(context, AppContext.getString(R.string.feed_comment_load_more));
        loadComments(pageNumber+1);
    }

    @Override protected String getPageName() { return getClass().getSimpleName(); }

    @Override
    protected boolean usesTopPadding() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "FOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void notifyFollow(String uid) {
        // Empty ids are ignored; every comment by that user is flagged, not only the first, and no
        // adapter notify call is made here.
        if (TextUtils.isEmpty(uid)) return;
        // Skipped when AccountController.getInstance().getTopActivity() is a CommentActivity.
        if (AccountController.getInstance().getTopActivity() instanceof CommentActivity) {
            return ;
        }

        if (comments != null && comments.size() > 0) {
            for (int i=0; i < comments.size(); i++) {
                WorkCommentBean comment = comments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = true;
                }
            }
        }
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "UNFOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void notifyUnFollow(String uid) {
        // Mirror of notifyFollow: clears the follow flag on every comment by that user under the
        // same guards.
        if (TextUtils.isEmpty(uid)) return;
        if (AccountController.getInstance().getTopActivity() instanceof CommentActivity) {
            return ;
        }

        if (comments != null && comments.size() > 0) {
            for (int i=0; i < comments.size(); i++) {
                WorkCommentBean comment = comments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts before unregistering, so the count is sent exactly once per onDestroy().
        postCommentResult();
        com.hwangjr.rxbus.RxBus.get().unregister(this);
    }
}
