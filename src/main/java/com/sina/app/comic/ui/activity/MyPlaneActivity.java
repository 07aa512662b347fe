/*
 * Shows the user's chat list in a pull-to-refresh list with a swipe-out delete button per row, and
 * opens the chat screen for a tapped row. initData sets up the toolbar, the "deleting" dialog and
 * the list, then starts the first load. onResume, pull-to-refresh, onRetry and the "PUSH_PLANE"
 * bus event each load the list again. Each load replaces planeList with the server response, and
 * showPlanes hands it to the adapter. A delete asks for confirmation, calls the server, then
 * removes the matching row from planeList. Opening the screen also clears the plane dot and posts
 * a "Dot Update" event.
 */
package com.sina.app.comic.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.MyChatDataBean;
import com.sina.app.comic.net.bean.MyPlaneBean;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.view.swipemenu.CloseableMenu;
import com.sina.app.comic.view.swipemenu.ItemClickListener;
import com.sina.app.comic.view.swipemenu.MenuItemClickListener;
import com.sina.app.comic.view.swipemenu.MyPlaneAdapter;
import com.sina.app.comic.view.swipemenu.SwipeMenu;
import com.sina.app.comic.view.swipemenu.SwipeMenuCreator;
import com.sina.app.comic.view.swipemenu.SwipeMenuItem;
import com.sina.app.comic.view.swipemenu.SwipeMenuRecyclerView;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class MyPlaneActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView swipeMenuRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private Dialog deleteDialog;

    MyPlaneAdapter planeAdapter;

    List<MyChatDataBean> planeList = new ArrayList<>();

    /**
     * Load modes passed to loadPlanes. Only refreshType (0) makes showPlanes attach the adapter to
     * the list; loadMoreType (1) only swaps the adapter's items.
     */
    private int refreshType = 0;

    private int loadMoreType = 1;

    Dialog confirmDialog;

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, int position) {
            // The delete button's width comes from the item_height dimension, so it follows the
            // row height setting.
            int unreadx = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(R.mipmap.ic_plane_delete_bg)
                    .setImage(R.mipmap.ic_plane_delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(unreadx).setHeight(-1);
            leftMenu.addMenuItem(deleteItem);
        }
    };

    private MenuItemClickListener swipeMenuItemClickListener = new PlaneMenuClickListener();

    class PlaneMenuClickListener implements MenuItemClickListener {
        @Override
        public void onMenuItemClick(CloseableMenu closeable, final int position) {
            // Tapping the swiped-out button deletes nothing by itself; deletePlane runs only from
            // the confirm callback of this dialog.
            confirmDialog = CommonDialogs.showNotification(MyPlaneActivity.this, getResources().getString(R.string.plane_delete_plane_title), getResources().getString(R.string.plane_delete_plane_message), getResources().getString(R.string.plane_delete_ok), getResources().getString(R.string.plane_delete_cancle), false, view -> deletePlane(closeable, position, view));
        }

        /**
         * The menu is closed before any check, so it also closes when the delete is ignored. List
         * positions count one extra leading row, so position 0 is ignored and position 3 maps to
         * planeList index 2.
         */
        final void deletePlane(CloseableMenu closeable, int position, View rootView) {
            closeable.close();
            if (planeList == null || position < 1) {
                return;
            }
            if (NetworkUtils.isNetworkConnected(MyPlaneActivity.this)) {
                // The server request is sent only when online; the row is removed from planeList
                // once the server confirms the delete.
                deleteChat(planeList.get(position - 1).chat_id);
            } else {
                ToastUtils.show(MyPlaneActivity.this, getString(R.string.error_net_unavailable));
            }
        }
    }

    /**
     * The adapter is created here but attached to the list only when a refresh-type load reaches
     * showPlanes. Load-more is disabled, which is why onLoadMore is empty.
     */
    private void setupPlaneList() {
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeMenuRecyclerView.setHasFixedSize(true);
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_1dp);
        int dividerColor = ContextCompat.getColor(this, R.color.common_bg);
        ListDividerDecoration listDivider = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, dividerHeight, dividerColor);
        swipeMenuRecyclerView.addItemDecoration(listDivider);
        swipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        swipeMenuRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);// Item的点击监听。
        swipeMenuRecyclerView.setPullRefreshEnabled(true);
        swipeMenuRecyclerView.setLoadingMoreEnabled(false);
        planeAdapter = new MyPlaneAdapter(this);
        swipeMenuRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(MyPlaneActivity.this)) {
                    // Pull-to-refresh loads in loadMoreType mode, so the adapter already attached
                    // keeps its place and only its items are replaced.
                    loadPlanes(loadMoreType);
                } else {
                    // When offline no request runs and so no callback would stop the spinner, so
                    // it is stopped here.
                    swipeMenuRecyclerView.refreshComplete();
                    ToastUtils.show(MyPlaneActivity.this, getResources().getString(R.string.error_net_unavailable));
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadPlanes(final int type) {
        // The request is the same for both modes; type only decides how handlePlanes shows the
        // result.
        addSubscription(Http.getService().requestMyChat().compose(new NetTransformer<MyPlaneBean>()).subscribe(new NetSubscriber<MyPlaneBean>(this) {
            @Override
            public void onNext(MyPlaneBean myPlaneInfo) {
                handlePlanes(myPlaneInfo);
            }

            public void handlePlanes(MyPlaneBean myPlaneInfo) {
                // planeList is replaced even when the response is empty, so later deletes and
                // lookups use the new list.
                planeList = myPlaneInfo.planeList;
                // A null or empty response shows the plane_empty text in the error view instead of
                // the list.
                if (planeList == null || planeList.size() == 0) {
                    showErrorView(getString(R.string.plane_empty));
                } else {
                    showContentLayout();
                    if (type == refreshType) {
                        planeList = myPlaneInfo.planeList;
                        showPlanes(type, planeList);
                    } else if (type == loadMoreType && planeAdapter != null) {
                        showPlanes(type, myPlaneInfo.planeList);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // The refresh indicator is stopped in both onCompleted and onError, because an
                // RxJava subscriber receives only one of these two terminal calls.
                swipeMenuRecyclerView.refreshComplete();
            }

            @Override
            protected void onError(ApiException e) {
                swipeMenuRecyclerView.refreshComplete();
                // UNAUTHORIZED errors show nothing here. Other errors show a toast if the list
                // already has rows; otherwise they show the empty view with the message.
                if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                    if (planeAdapter != null && planeAdapter.getItemCount() != 0) {
                        ToastUtils.show(MyPlaneActivity.this, e.message);
                    } else {
                        String errorMsg = e == null ? "" : e.getMessage();
                        showEmptyView(errorMsg);
                    }
                }
            }
        }));
    }

    /**
     * Each call installs a new click listener that holds the planes list passed in, so taps are
     * resolved against the list from the latest load.
     */
    private void showPlanes(int type, final List<MyChatDataBean> planes) {
        planeAdapter.setItems(planes);
        if (type == refreshType) {
            swipeMenuRecyclerView.setAdapter(planeAdapter);
        }
        planeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtils.log(pageName, "CLICK POS" + position);
                // Position 0 is the leading row. A row opens the chat screen only if its entry is
                // not null and has a non-empty chat_id.
                if (position >= 1) {
                    if (planes.get(position - 1) != null) {
                        String otherUid = planes.get(position - 1).user_id;
                        String chatId = planes.get(position - 1).chat_id;
                        String nickName = planes.get(position - 1).user_nickname;
                        boolean isFollow = planes.get(position - 1).isFollow;
                        if (!StringUtils.isEmpty(chatId)) {
                            MyPlaneChatActivity.start(MyPlaneActivity.this, otherUid, chatId, nickName, isFollow);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the screen with no extras; all of its data is fetched from the server.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, MyPlaneActivity.class);
        context.startActivity(intent);
    }

    /**
     * The deleting dialog is shown in onStart and dismissed in onError or onCompleted, so it stays
     * up for the whole request.
     */
    private void deleteChat(String chatId) {

        addSubscription(Http.getService().requestDelChat(chatId).compose(new NetTransformer<ObjectBean>()).subscribe(new NetSubscriber<ObjectBean>(MyPlaneActivity.this) {
            @Override
            protected void onError(ApiException ex) {
                if (ex == null || ex.code != ErrorType.UNAUTHORIZED) {
                    ToastUtils.show(MyPlaneActivity.this, ex.message);
                }
                deleteDialog.dismiss();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                deleteDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                deleteDialog.show();
            }

            @Override
            public void onNext(ObjectBean info) {
                handleDeleted(info);
            }

            public void handleDeleted(ObjectBean info) {
                ToastUtils.show(MyPlaneActivity.this, "删除成功");
                // Only the first entry whose chat_id matches is removed. For example, deleting b
                // from [a, b, c] removes index 1 and the adapter receives [a, c].
                for (int i = 0; planeList != null && i < planeList.size(); i++) {
                    if (planeList.get(i) != null && TextUtils.equals(planeList.get(i).chat_id, chatId)) {
                        planeList.remove(i);
                        planeAdapter.setItems(planeList);
                        break;
                    }
                }

            }
        }));
    }

    /**
     * Must run before loadData, which uses the list set up here. The deleting dialog created here
     * is reused by every deleteChat call.
     */
    private void initView() {
        setupToolbar(mToolbar, "纸飞机");
        deleteDialog = CommonDialogs.showMessage(this, "正在删除");
        setupPlaneList();
    }

    private void loadData() {
        if (NetworkUtils.isNetworkConnected(MyPlaneActivity.this)) {
            // The refresh state is shown before the first request so the load is visible; its end
            // is reported through refreshComplete.
            swipeMenuRecyclerView.setRefreshing(true, false);
            loadPlanes(refreshType);
        } else {
            ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
        }
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myplane;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry loads in refreshType mode, so the adapter is attached to the list again.
        loadPlanes(refreshType);
    }

    @Override
    protected void initData() {
        initView();
        loadData();
        // Opening the screen counts as reading the planes: the dot is cleared and an empty DotBean
        // is posted under "Dot Update" so subscribers to that tag refresh their dot display.
        DotManager.clearPlaneDot();
        DotBean dotGet = new DotBean();
        RxBus.get().post("Dot Update", dotGet);
        // Registration lets pushNotify receive "PUSH_PLANE" events; onDestroy unregisters it.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running clears the dot again when it is brought back with a
        // new intent.
        DotManager.clearPlaneDot();
        DotBean dotGet = new DotBean();
        RxBus.get().post("Dot Update", dotGet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start, in addition to the load
        // from initData.
        loadPlanes(loadMoreType);
    }

    @Subscribe(tags = @Tag("PUSH_PLANE"), thread = EventThread.MAIN_THREAD)
    public void pushNotify(Integer id) {
        loadPlanes(refreshType);
    }
}
