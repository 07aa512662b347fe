/*
 * Shows the works related to one news item, whose id arrives in the "newsid" extra that start puts
 * in the intent. initData reads that id, registers for RxBus events and sets up the toolbar and
 * list; refreshData loads the list through loadRelated. workList is shared with the adapter, so
 * every load, favorite change and login change edits that one list and then notifies the adapter.
 * Favorite-change events update one item in place or fall back to a full reload, and a login
 * triggers a reload one second later through loginHandler.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseRvActivity;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.info.RelatedBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.factory.ItemWorkInfoFactory;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯相关作品列表
 */

public class RelatedActivity extends BaseRvActivity implements FavHelperListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Wraps workList itself rather than a copy of it, so any change to workList must be followed
     * by a notify call on this adapter.
     */
    private recycler.item.adapter.ItemAdapter adapter;
    /**
     * Posts the delayed reload after a login; onDestroy drops any queued callback, so no reload
     * runs after the page is gone.
     */
    private final Handler loginHandler = new Handler();
    /**
     * Replaced in initData by the "newsid" extra, which is null if the intent carries no such
     * extra.
     */
    private String newsId = "";

    /**
     * Holds the works on screen; each successful response replaces its contents rather than
     * appending to them.
     */
    private List<WorkInfoBean> workList = new ArrayList<>();

    private void initToolbar() {
        setupToolbar(mToolbar, "资讯相关作品");
        mToolbar.setBackgroundResource(R.mipmap.ic_info_head_bg);
    }

    private void initList() {
        mXRecyclerView.setRefreshing(true);
        // The related list comes back in one response, so paging is switched off, which matches
        // the empty loadMoreData.
        mXRecyclerView.setLoadingMoreEnabled(false);
        adapter = new recycler.item.adapter.ItemAdapter(workList);
        // The same activity is passed twice to WorkFavHelper: once as the context and once as the
        // FavHelperListener that receives onNext and onErro.
        adapter.addItemFactory(new ItemWorkInfoFactory(1)
                .setShowStyleLabel(true)
                .setFavHelper(new WorkFavHelper(this, this)));

        mXRecyclerView.setAdapter(adapter);
    }

    /**
     * Each call adds a new subscription; the result replaces the whole list, so repeated calls
     * simply refresh it.
     */
    private void loadRelated() {
        addSubscription(Http.getService()
                .requestRelated(newsId)
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<RelatedBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // Stops the refresh indicator first, so it ends whichever branch runs
                        // below.
                        mXRecyclerView.refreshComplete();
                        // With nothing on screen yet, the error replaces the list with an empty
                        // view. Otherwise the old items stay and a toast is shown, except for
                        // UNAUTHORIZED errors, which get no toast.
                        if (workList.isEmpty()) {
                            showEmptyView(e.message);
                        } else {
                            String errorMsg = e == null ? "" : e.getMessage();
                            if (null == e || !(e.code == ErrorType.UNAUTHORIZED)) {
                                ToastUtils.show(RelatedActivity.this, errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onNext(RelatedBean relatedBean) {

                        mXRecyclerView.refreshComplete();
                        // Clears the list before addAll, so a reload never duplicates items.
                        workList.clear();
                        workList.addAll(relatedBean.getList());
                        adapter.notifyDataSetChanged();
                        // An empty but successful response shows the error view with the
                        // detail_empty_relate text instead of an empty list.
                        if (workList.isEmpty()) {
                            showErrorView(getString(R.string.detail_empty_relate));
                        } else {
                            showContentLayout();
                        }
                    }
                }));
    }

    /**
     * The "newsid" key must stay the same as the one initData reads.
     */
    public static final void start(Context context, String newsId) {
        Intent intent = new Intent(context, RelatedActivity.class);
        intent.putExtra("newsid", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void refreshData() {
        loadRelated();
    }

    @Override
    protected void loadMoreData() {
        //本页面的更多数据不分页
    }

    @Override
    protected boolean hasPaddingTop() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_related;
    }

    @Override
    protected String getPageName() {
        // Gives the simple class name, "RelatedActivity".
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        newsId = getIntent().getStringExtra("newsid");
        // Registers before the toolbar and list are set up; onDestroy unregisters to balance it.
        RxBus.get().register(this);

        initToolbar();
        initList();
    }

    @Override
    protected void onDestroy() {
        // Unregisters and clears pending callbacks before super.onDestroy, so no bus event or
        // delayed reload reaches a destroyed page.
        RxBus.get().unregister(this);
        loginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onErro(FavChangeEvent favChangeEvent, ApiException throwable) {
        return true;
    }

    @Subscribe(tags = @Tag("favorite"), thread = EventThread.MAIN_THREAD)
    public void onFavChange(FavChangeEvent event) {
        // Skips events that isRequestFrom marks as started by this activity; all other favorite
        // changes from the bus go through the same onNext path.
        if (!event.isRequestFrom(this)) {
            onNext(event);
        }
    }

    @Subscribe(tags = @Tag("LOGIN"), thread = EventThread.MAIN_THREAD)
    public void onLoginState(Integer loginState) {
        // Logged in: reload after 1000 ms. Logged out: only redraw the current items, without
        // reloading.
        if (UserInfo.isLogin()) {
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRelated();
                }
            }, 1000);
        } else {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNext(FavChangeEvent event) {
        // updateFavState gives the index of the changed work in workList, or a negative value if
        // none matches. A match is redrawn through convertPosition's mapped position; no match
        // triggers a full reload.
        int pos = event.updateFavState(workList);
        if (pos >= 0) {
            adapter.notifyItemChanged(mXRecyclerView.convertPosition(pos));
        } else {
            loadRelated();
        }
    }

}
