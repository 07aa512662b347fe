/*
 * Shows the full chapter list of one work for a chosen source. start() passes the work and source
 * id as extras, and onCreate() reads them before the base setup. refreshData() then fetches all
 * chapters, parses them into the work and hands the first source to DetailChapterAdapter.
 * Load-more stays off. Between onCreate and onDestroy, "history" events from RxBus are forwarded
 * to the adapter.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseRvActivity;
import com.sina.app.comic.net.bean.AllChapterBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ExceptionEngine;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.DetailChapterAdapter;
import com.vdm.app.comic.R;

import org.json.JSONException;

/**
 * <p>
 * 作品漫画章节列表
 */
public class ChapterListActivity extends BaseRvActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private WorkInfoBean workInfo;
    private String sourceId;
    private DetailChapterAdapter chapterAdapter;

    /**
     * TextUtils.isEmpty covers both null and "", so start() launches nothing unless both extras
     * are present.
     */
    public static void start(Activity activity, WorkInfoBean workInfo, String sourceId) {
        if (workInfo == null || TextUtils.isEmpty(sourceId)) return;
        Intent intent = new Intent(activity, ChapterListActivity.class);
        intent.putExtra("work", workInfo);
        intent.putExtra("sourceId", sourceId);
        activity.startActivity(intent);
    }

    /**
     * Load-more is switched off, matching the empty loadMoreData(), so the list is filled by
     * refreshes alone.
     */
    private void initRecyclerView() {
        mXRecyclerView.setLoadingMoreEnabled(false);
        chapterAdapter = new DetailChapterAdapter(ChapterListActivity.this, mXRecyclerView);
        chapterAdapter.setDisplayMode(2);
        mXRecyclerView.setAdapter(chapterAdapter);
        // completeRefresh() in each path of loadChapterList ends the refresh state set here.
        mXRecyclerView.setRefreshing(true);
    }

    private void loadChapterList() {
        // With no work there is nothing to request, so the refresh is just closed.
        if (workInfo == null) {
            completeRefresh();
        } else {
            // The work id fills three argument positions next to the type and source id;
            // addSubscription hands the request to the base activity.
            addSubscription(Http.getService().requestAllChapter(workInfo.type, workInfo.id, workInfo.id,
                    workInfo.id, sourceId)
                    .compose(new NetTransformer())
                    .subscribe(new NetSubscriber(this) {
                        @Override
                        public void onNext(Object o) {
                            handleChapters((AllChapterBean) o);
                        }

                        public void handleChapters(AllChapterBean allChapters) {
                            // The refresh is closed before parsing so it ends even if parse
                            // throws.
                            completeRefresh();
                            try {
                                allChapters.parse(workInfo, sourceId);
                                // An empty source list after parsing shows the error view;
                                // otherwise the first entry of workInfo's source list is
                                // displayed.
                                if (allChapters.mWorkInfo.mSourceList.isEmpty()) {
                                    showErrorView(null);
                                } else {
                                    chapterAdapter.setData(workInfo, workInfo.mSourceList.get(0));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure is turned into an ApiException and sent through
                                // the same onError as request failures, so completeRefresh() runs
                                // again there.
                                onError(ExceptionEngine.handleException(e));
                            }
                        }

                        @Override
                        protected void onError(ApiException ex) {
                            // Failures show the empty view with the exception's message, unlike
                            // the error view used for an empty source list.
                            showEmptyView(ex.message);
                            completeRefresh();
                        }
                    }));

        }
    }

    @Override
    protected void refreshData() {
        loadChapterList();
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_list;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, "全部章节");
        initRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate() so they are already set if the base class calls
        // refreshData() or initData() from there.
        workInfo = (WorkInfoBean) getIntent().getSerializableExtra("work");
        sourceId = getIntent().getStringExtra("sourceId");
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate() and unregistered after super.onDestroy(), so history
        // events reach this instance only in between.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Handles "history" events on the main thread by passing the chapter to the adapter.
     */
    @Subscribe(tags = {@Tag("history")}, thread = EventThread.MAIN_THREAD)
    public void onHistoryChange(WorkChapterBean chapter) {
        chapterAdapter.setHistoryChapter(chapter);
    }
}
