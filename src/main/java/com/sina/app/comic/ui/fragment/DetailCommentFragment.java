/*
 * Shows the hot and new comments of the work in this fragment's DetailBean data, reporting a
 * comment count to a DetailActivity host. setData, loadData and reload all request page 1 through
 * loadComments, while loadMore asks for the page after headerOffset. populateComments merges each
 * reply into one flat item list of Integer section markers and comment beans. One adapter renders
 * that list through two item factories. RxBus follow and unfollow events change the follow flag on
 * the cached comment beans while the fragment is registered.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.observable.ObservableRecyclerFragment;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.net.WorkComentListBean;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.ui.factory.ItemCommentGroupFactory;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentFragment extends ObservableRecyclerFragment<DetailBean>  {
    /**
     * Flat adapter list: Integer entries 2 and 1 head the hot and new sections, every other entry
     * is a WorkCommentBean; populateComments rebuilds it from scratch.
     */
    private List<Object> items = new ArrayList<>();
    private recycler.item.adapter.ItemAdapter commentAdapter;
    private DetailActivity detailActivity;
    /**
     * Hot comments come only from a page-1 reply; new comments build up across pages until the
     * next page-1 reply clears both lists.
     */
    public ArrayList<WorkCommentBean> hotComments = new ArrayList<>();
    public ArrayList<WorkCommentBean> newComments = new ArrayList<>();
    /**
     * Cached measured height returned by getOrientation; -1 means not measured yet.
     */
    private int commentInputHeight = -1;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        // Registered on every onCreateView. onDestroy() unregisters when a view was made.
        com.hwangjr.rxbus.RxBus.get().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // The host is kept only when it is a DetailActivity and is cleared in onDetach, so each
        // use checks it for null.
        if (context instanceof DetailActivity) {
            detailActivity = (DetailActivity) context;
        }
    }

    @Override
    public void setData(DetailBean data) {
        super.setData(data);

        // Before rootView exists the data is only stored and no request is made.
        if (rootView != null) loadData();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        commentAdapter = new recycler.item.adapter.ItemAdapter(items);
        commentAdapter.addItemFactory(new ItemCommentFactory());
        commentAdapter.addItemFactory(new ItemCommentGroupFactory());
        return commentAdapter;
    }

    @Override
    public void loadMore() {
        // headerOffset holds the last page_num the server returned, so this requests the next
        // page.
        loadComments(headerOffset+1);
    }

    @Override
    public void loadData() {
        loadComments(1);
    }


    @Override
    protected String getPageName() {
        return "1";
    }

    @Override
    public int getEmptyBackgroundColor() {
        return getResources().getColor(R.color.common_bg);
    }

    @Override
    public int getOrientation() {
        // height of the comment input bar, measured once
        if (commentInputHeight <= 0) {
            // Inflates the send-bar layout detached and measures it unconstrained; a measured
            // height of 0 leaves the cache at or below 0, so the next call measures again.
            View view = View.inflate(getActivity(), R.layout.view_comment_send, null);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            commentInputHeight = view.getMeasuredHeight();
        }
        return commentInputHeight;
    }

    public void reload() {
        loadComments(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detailActivity = null;
    }

    public void loadComments(final int page) {
        // Without DetailBean data no request is made; the empty message is shown and startLoadMore
        // is called.
        if (data == null) {
            showError(getResources().getString(R.string.comment_list_empty));
            startLoadMore();
        } else {
            Http.getService().requestWorkComments(data.mInfo.id, data.mInfo.type, page)
                    .compose(new NetTransformer<WorkComentListBean>())
                    .subscribe(new NetSubscriber<WorkComentListBean>(getContext()) {
                        @Override
                        public void onNext(WorkComentListBean data) {
                            if (page == 1) {
                                // The empty message is shown only when nothing is listed yet and
                                // both lists in the reply are empty; a first page with only hot
                                // comments still populates.
                                if (items.isEmpty() && data.newCommentList.isEmpty() && data.hotCommentList.isEmpty())  {
                                    DetailCommentFragment.this.showError(DetailCommentFragment.this.getResources().getString(R.string.comment_list_empty));
                                } else {
                                    populateComments(data);
                                }
                                if (detailActivity != null) {
                                    // When page 1 is also the last page, the count is the size of
                                    // the new-comment list; otherwise it is the server's
                                    // rows_total. e.g. page 1 of 1 with 7 new comments gives 7,
                                    // and page 1 of 3 with rows_total 45 gives 45.
                                    if (data.page_num == data.page_total) {
                                        detailActivity.setCommentCount(data.newCommentList.size());
                                    } else {
                                        detailActivity.setCommentCount(data.rows_total);
                                    }
                                }
                            } else {
                                populateComments(data);
                                startLoadMore();
                            }
                            // e.g. page_num 2 with page_total 4 keeps has-more on, and the next
                            // loadMore asks for page 3; page_num 4 turns it off.
                            headerOffset = data.page_num;
                            setHasMore(headerOffset!= data.page_total);
                        }

                        @Override
                        protected void onError(ApiException e) {
                            // An error with nothing listed becomes the empty view; with comments
                            // already shown they are kept, and the error is toasted unless it is
                            // UNAUTHORIZED.
                            if (items.isEmpty()) {
                                showEmpty(e.message);
                            } else {
                                startLoadMore();
                                if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                    String errMsg = e == null ? "" : e.getMessage();
                                    com.sina.app.comic.utils.ToastUtils.show(DetailCommentFragment.this.getActivity(), errMsg);
                                }
                            }
                        }
                    });
        }
    }

    // rebuilds the list as: hot header (2), hot comments, new header (1), new comments
    private void populateComments(WorkComentListBean data) {
        items.clear();

        // A page-1 reply resets both caches and takes the hot list; later pages only append new
        // comments. e.g. page 1 with 2 hot and 10 new gives 14 items, then page 2 with 10 more new
        // gives 24.
        if (data.page_num == 1) {
            hotComments.clear();
            newComments.clear();

            if (!data.hotCommentList.isEmpty()) {
                hotComments.addAll(data.hotCommentList);
            }
        }

        newComments.addAll(data.newCommentList);
        if (!hotComments.isEmpty()) {
            items.add(2);
            items.addAll(hotComments);
        }

        if (!newComments.isEmpty()) {
            items.add(1);
            items.addAll(newComments);
        }
        adapter.notifyDataSetChanged();
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "FOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void notifyFollow(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        // Ignored while a DetailActivity is on top. Both caches are scanned, and because items
        // holds the same bean objects the flags change there too; the adapter is not notified
        // here.
        if (AccountController.getInstance().getTopActivity() instanceof DetailActivity) {
            return ;
        }

        if (hotComments.size() > 0) {
            for (int i=0; i < hotComments.size(); i++) {
                WorkCommentBean comment = hotComments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = true;
                }
            }
        }

        if (newComments.size() > 0) {
            for (int i=0; i < newComments.size(); i++) {
                WorkCommentBean comment = newComments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = true;
                }
            }
        }
    }



    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "UNFOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void notifyUnFollow(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        // Same scan as notifyFollow, clearing the follow flag instead of setting it.
        if (AccountController.getInstance().getTopActivity() instanceof DetailActivity) {
            return ;
        }

        if (hotComments.size() > 0) {
            for (int i=0; i < hotComments.size(); i++) {
                WorkCommentBean comment = hotComments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = false;
                }
            }
        }

        if (newComments.size() > 0) {
            for (int i=0; i < newComments.size(); i++) {
                WorkCommentBean comment = newComments.get(i);
                if (uid.equals(comment.user_id)) {
                    comment.isFollow = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null)
        com.hwangjr.rxbus.RxBus.get().unregister(this);
    }
}
