/*
 * Lists a user's favorite works. When no one is logged in they come from the local database, and
 * otherwise they come page by page from the server with an optional filter. reloadWithFilter or
 * setFilterIndex turns a filter index into at most one of three filter strings, which every server
 * request carries. Replies that arrive after the index has changed are dropped. The parent
 * SubscriberFragment drives edit mode and is told of selection changes. RxBus events for favorites
 * and reading history update shown items, and a login event marks the list for reload in onResume.
 */
package com.sina.app.comic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseRvFragment;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.SelectableBean;
import com.sina.app.comic.net.bean.SubscribeBean;
import com.sina.app.comic.net.bean.SubscribeListBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.common.SelectableListAdapter;
import com.sina.app.comic.ui.factory.ItemReadModeFactory;
import com.sina.app.comic.ui.factory.ItemWorkReadInfoFactory;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FavoriteFragment extends BaseRvFragment {

    /**
     * Selected filter, 0 meaning none; saved in onSaveInstanceState and restored in onCreateView.
     */
    private int filterIndex = 0;
    /**
     * Filter strings derived from filterIndex by setFilterIndex; each is null while its filter is
     * off.
     */
    private String readFilter = null;
    private String typeFilter = null;
    private String stateFilter = null;
    public SelectableListAdapter adapter;
    /**
     * Single list the adapter reads; it holds server entries or local ReadModel entries, depending
     * on the login state at the last load.
     */
    private List<SelectableBean> items = new ArrayList<>();
    public String userId;
    /**
     * Read from getParentFragment on attach, so the parent must be a SubscriberFragment or absent;
     * any other parent type makes the cast throw ClassCastException.
     */
    private SubscriberFragment subscriberFragment;
    /**
     * Set by a LOGIN event and cleared by refreshData; onResume reloads while it is set.
     */
    private boolean needRefresh = false;

    /**
     * Logged-out users get the local favorites for userId with no paging or filtering; page and
     * filter apply only to the server request.
     */
    private void loadFavorites(final String userId, final int page, final int filter) {
        if (!UserInfo.isLogin()) {
            loadLocalFavorites(userId);
        } else {
            requestFavorites(userId, page, filter);
        }
    }

    private void clearFilters() {
        stateFilter = null;
        typeFilter = null;
        readFilter = null;
    }

    private void requestFavorites(final String userId, final int page, final int filter) {
        addSubscription(Http.getService().requestFavList(userId, page, readFilter, typeFilter, stateFilter)
                .compose(new NetTransformer<SubscribeListBean>())
                .subscribe(new NetSubscriber<SubscribeListBean>(getActivity()) {
                    @Override
                    public void onNext(SubscribeListBean bean) {
                        // results of a filter that is no longer selected are dropped
                        if (filter != filterIndex) {
                            return;
                        }

                        if (page == 1) {
                            mXRecyclerView.refreshComplete();
                            items.clear();
                            items.addAll(bean.mList);
                            adapter.notifyDataSetChanged();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                            items.addAll(bean.mList);
                            adapter.notifyDataSetChanged();
                        }

                        // An empty list turns load-more off and shows the empty-favorites message;
                        // any content turns it back on.
                        if (items.isEmpty()) {
                            mXRecyclerView.setLoadingMoreEnabled(false);
                            showErrorView(FavoriteFragment.this.getResources().getString(R.string.fav_list_empty));
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                            showContentLayout();
                        }

                        // The stored page is the one requested, not a value from the reply; e.g.
                        // requesting page 2 with page_total 2 sets no-more.
                        pageNumber = page;
                        mXRecyclerView.setNoMore(pageNumber >= bean.page_total);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        if (filter != filterIndex) {
                            return;
                        }

                        if (page == 1) {
                            mXRecyclerView.refreshComplete();
                        } else {
                            mXRecyclerView.loadMoreComplete();
                        }

                        // With nothing listed the error becomes the empty view and load-more stays
                        // off; otherwise the items remain and the error is toasted unless it is
                        // UNAUTHORIZED.
                        if (items.isEmpty()) {
                            mXRecyclerView.setLoadingMoreEnabled(false);
                            String errMsg = e == null ? "" : e.getMessage();
                            showEmptyView(errMsg);
                        } else {
                            mXRecyclerView.setLoadingMoreEnabled(true);
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                String errMsg = e == null ? "" : e.getMessage();
                                com.sina.app.comic.utils.ToastUtils.show(FavoriteFragment.this.getActivity(), errMsg);
                            }
                        }
                    }

                }));
    }

    /**
     * The user id is stored under key "0" and read back in onCreate(Bundle).
     */
    public static FavoriteFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("0", userId);
        FavoriteFragment fragmnet = new FavoriteFragment();
        fragmnet.setArguments(args);
        return fragmnet;
    }

    private void loadLocalFavorites(final String userId) {
        // ReadModel.listFav runs on an IO thread and the result is applied on the main thread,
        // always replacing the whole list like a refresh; load-more state is not changed here.
        addSubscription(Observable.create(new Observable.OnSubscribe<List<ReadModel>>() {
                @Override
                public void call(Subscriber<? super List<ReadModel>> subscriber) {
                    subscriber.onNext(ReadModel.listFav(userId));
                    subscriber.onCompleted();
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ReadModel>>() {
                    @Override
                    public void call(List<ReadModel> data) {
                        mXRecyclerView.refreshComplete();
                        items.clear();
                        items.addAll(data);
                        adapter.notifyDataSetChanged();

                        if (items.isEmpty()) {
                            showErrorView(getResources().getString(R.string.fav_list_empty));
                        } else {
                            showContentLayout();
                        }
                    }


                }));
    }


    @Override
    protected void initData() {
        // The adapter is built over `items`, which every load path fills with clear/addAll before
        // calling adapter.notifyDataSetChanged().
        adapter = new SelectableListAdapter(items);
        adapter.addItemFactory(new ItemWorkReadInfoFactory().setShowSubscriber(true));
        adapter.addItemFactory(new ItemReadModeFactory().setSubscriberMode(true));

        // Each selection change asks the parent, when one is known, to recount the selected items.
        adapter.setOnSelectChangeListener(new SelectableListAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(int adapterPosition, boolean isSelected) {
                if (subscriberFragment != null) subscriberFragment.updateSelectNum();
            }
        });
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
        mXRecyclerView.setPullRefreshEnabled(true);
        // Load-more stays off until a non-empty server page turns it on.
        mXRecyclerView.setLoadingMoreEnabled(false);

        // Applies the saved or default filter strings and starts the refresh indicator.
        reloadWithFilter(filterIndex);
    }

    @Override
    protected void refreshData() {
        loadFavorites(userId, 1, filterIndex);
        // The flag is cleared when the reload is issued, not when it completes.
        needRefresh = false;
    }

    @Override
    protected void loadMoreData() {
        // Asks for the page after the last one requested, using the filter in effect now.
        loadFavorites(userId, pageNumber + 1, filterIndex);
    }

    @Override protected String getPageName() { return null; }

    @Override
    protected boolean usesDivider() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.auto_xrecycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before the base view is created, so the saved filter survives recreation.
            filterIndex = savedInstanceState.getInt("filter_index", 0);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void reloadWithFilter(int filterIndex) {
        setFilterIndex(filterIndex);
        // Before the view exists only the filter fields change and no refresh starts.
        if (mXRecyclerView != null)
        mXRecyclerView.setRefreshing(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        subscriberFragment = (SubscriberFragment) getParentFragment();
        // Registered here and unregistered in onDetach(). Every handler below runs on the main thread.
        RxBus.get().register(this);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        subscriberFragment = (SubscriberFragment) getParentFragment();
    }

    public void setEditMode(boolean isEditMode, boolean isSelectAll) {
        // Edit mode turns selection on and pull-to-refresh off, and the reverse on leaving it;
        // isSelectAll true also starts the refresh indicator.
        adapter.setSelectMode(isEditMode);
        mXRecyclerView.setPullRefreshEnabled(!isEditMode);
        if (isSelectAll)mXRecyclerView.setRefreshing(isSelectAll);
    }

    public int getFilterIndex() {
        return filterIndex;
    }



    public void setFilterIndex(int filterIndex) {
        // All three strings are reset first, so at most one is set. Index 1 sets readFilter, 2 and
        // 3 set typeFilter to "1" and "2", and 4 sets stateFilter; 0 and any other index leave all
        // null. e.g. index 3 yields typeFilter "2" only.
        this.filterIndex = filterIndex;
        clearFilters();
        switch (this.filterIndex) {
        case 0:

            break;
        case 1:
            readFilter = "2";
            break;
        case 2:
            typeFilter = "1";
            break;
        case 3:
            typeFilter = "2";
            break;
        case 4:
            stateFilter = "2";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("0");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        subscriberFragment = (SubscriberFragment) getParentFragment();
        RxBus.get().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "filter_index", the key onCreateView reads back.
        outState.putInt("filter_index", filterIndex);
        super.onSaveInstanceState(outState);
    }

    public void setSelectable(boolean isSelectable) {
        // Enters or leaves edit mode without select-all, so no refresh is started.
        setEditMode(isSelectable, false);
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "favorite_hot")}, thread = EventThread.MAIN_THREAD)
    public void onFavChange(FavChangeEvent event) {
        // Only the first work id in the event is matched, along with its work type. The first
        // matching item, server or local, gets its hot flag set to whether mTag equals
        // TAG_ADD_HOT, and the scan stops.
        if (event == null || event.mWorkIds == null || event.mWorkIds.length == 0) return;
        if (adapter == null || adapter.getItemCount() <= 0) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object object = adapter.getItem(i);
            if (object instanceof SubscribeBean &&
                ((SubscribeBean) object).work_id.equals(event.mWorkIds[0]) &&
                ((SubscribeBean) object).work_type.equals(event.mWorkTyp)) {
                ((SubscribeBean) object).setHot(event.mTag == WorkFavHelper.TAG_ADD_HOT);
                adapter.notifyDataSetChanged();
                return;
            } else if (object instanceof ReadModel &&
                       ((ReadModel) object).workId.equals(event.mWorkIds[0]) &&
                       ((ReadModel) object).workType.equals(event.mWorkTyp)) {
                       ((ReadModel) object).isHot = event.mTag == WorkFavHelper.TAG_ADD_HOT;
                       adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "history")}, thread = EventThread.MAIN_THREAD)
    public void onHistoryChange(WorkChapterBean workChapterBean) {
        // Matches the first item with the same work id and type and copies the chapter id, name
        // and version into it. Local ReadModel items also take the source id, and only that one
        // item is updated.
        if (workChapterBean == null || TextUtils.isEmpty(workChapterBean.work_id)) return;
        if (adapter == null || adapter.getItemCount() <= 0) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object object = adapter.getItem(i);
            if (object instanceof SubscribeBean &&
                ((SubscribeBean) object).work_id.equals(workChapterBean.work_id) &&
                ((SubscribeBean) object).work_type.equals(workChapterBean.work_type)) {
                ((SubscribeBean) object).read_chapter_id = workChapterBean.chapter_id;
                ((SubscribeBean) object).read_chapter_name = workChapterBean.chapter_name;
                ((SubscribeBean) object).read_version_id = workChapterBean.version_id;
                adapter.notifyDataSetChanged();
                return;
            } else if (object instanceof ReadModel &&
                       ((ReadModel) object).workId.equals(workChapterBean.work_id) &&
                       ((ReadModel) object).workType.equals(workChapterBean.work_type)) {
                       ((ReadModel) object).chapterName = workChapterBean.chapter_name;
                       ((ReadModel) object).chapterId = workChapterBean.chapter_id;
                       ((ReadModel) object).versionId = workChapterBean.version_id;
                       ((ReadModel) object).sourceId = workChapterBean.source_id;
                       adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag(value = "LOGIN")}, thread = EventThread.MAIN_THREAD)
    public void onLoginState(Integer loginState) {
        // Only marks the list as stale. The reload happens in onResume() through refreshData.
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after a login change; refreshData clears the flag, so later resumes do not
        // reload.
        if (needRefresh) {
            refreshData();
        }
    }
}
