/*
 * Shows a one-to-one chat with another user. It loads the history page by page and lets the
 * current user send messages and follow or unfollow that user. initData reads the launch extras,
 * registers with RxBus, builds the views and then requests page 1. Each pull-to-refresh requests
 * the next older page and puts it in front of the list. allItems is shared by history loading and
 * sendMessage, which appends locally before its network call. Follow clicks change the like UI at
 * once, and server success is broadcast on RxBus tags that this activity also subscribes to.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.ChatHistoryBean;
import com.sina.app.comic.net.bean.ChatItemBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.MyPlaneChatAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ClickThrottle;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.SoftKeyboardResizer;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 飞机聊天界面
 */

public class MyPlaneChatActivity extends BaseActivity {
    @BindView(R.id.textTitle)
    TextView mTextTitle;
    @BindView(R.id.imgSendMessage)
    ImageView mImgSendMessage;
    @BindView(R.id.enterMessage)
    EditText enterMessage;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.imgLike)
    ImageView mImgLike;
    @BindView(R.id.textLike)
    TextView mTextLike;
    @BindView(R.id.llLike)
    LinearLayout mLlLike;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created in setupRecyclerView but attached to the RecyclerView only by showChatItems or by
     * the first local send, so with empty history the list has no adapter until a message is sent.
     */
    private MyPlaneChatAdapter chatAdapter;

    private String userId;              //用户ID
    private String chatId;              //聊天记录ID
    private String userName;
    /**
     * Follow state passed by the caller as "isFollow"; it only seeds the like button in initViews,
     * and later changes go straight to the views.
     */
    private boolean chatEnabled;

    /**
     * pageItems holds page 1 in display order. allItems holds every loaded and sent message,
     * oldest first, and is what the adapter receives. loadedItems is scratch space for merging an
     * older page in front of allItems.
     */
    private List<ChatItemBean> pageItems = new ArrayList<ChatItemBean>();
    private List<ChatItemBean> loadedItems = new ArrayList<ChatItemBean>();
    private List<ChatItemBean> allItems = new ArrayList<ChatItemBean>();

    /**
     * Last requested page, 1-based. It is advanced before a request and stepped back when the
     * request fails or cannot be sent, so a retry asks for the same page. totalPages comes from
     * page_total of page 1 and caps pull-to-refresh.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myplane_chat;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 根据chatId分页拉取聊天记录
     */
    private void requestChatHistory() {
        // Without a chat id nothing is requested; only the refresh indicator is stopped.
        if (StringUtils.isEmpty(chatId)) {
            mRecyclerView.refreshComplete();
            return;
        }
        addSubscription(Http.getService()
                .requestChatMsg(chatId, currentPage + "")
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber(this) {
                    @Override
                    protected void onError(ApiException error) {
                        mRecyclerView.refreshComplete();
                        // Undo the page advance made in onRefresh so the next pull requests this
                        // page again.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                        // Unauthorized errors end silently; any other error shows the server
                        // message as a toast.
                        if (error != null && error.code == ErrorType.UNAUTHORIZED) {
                            return;
                        }
                        ToastUtils.show(MyPlaneChatActivity.this, error.message);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleChatHistory((ChatHistoryBean) obj);
                    }

                    public void handleChatHistory(ChatHistoryBean response) {
                        // An empty page, including an older one, goes to showErrorView and is not
                        // merged.
                        if (response == null || response.data.size() == 0) {
                            showErrorView(null);
                        } else if (currentPage == 1) {
                            // The server list is reversed, so its last element is shown at the top
                            // and its first at the bottom next to the input. pageItems and
                            // allItems are two separate reversed copies, so later changes to
                            // allItems leave pageItems alone.
                            pageItems = reverseList(response.data);
                            allItems = reverseList(response.data);
                            totalPages = response.page_total;
                            showChatItems(pageItems);
                        } else {
                            // The older page, reversed, followed by the current items becomes the
                            // new contents of allItems, which is refilled rather than replaced.
                            // Example: 20 shown and page 2 returns 20, so loadedItems grows to 40,
                            // currPosition is 24 and allItems is refilled with all 40.
                            loadedItems.clear();
                            loadedItems = reverseList(response.data);
                            int currPosition = loadedItems.size() + 4;
                            loadedItems.addAll(allItems);
                            allItems.clear();
                            for (int j = 0; j < loadedItems.size(); j++) {
                                allItems.add(loadedItems.get(j));
                            }
                            if (chatAdapter != null) {
                                chatAdapter.setChatList(allItems);
                            }
                            // The list only jumps to currPosition when it holds at least 4 items.
                            if (allItems.size() >= 4) {
                                mRecyclerView.moveToPosition(currPosition);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // On success the refresh indicator is stopped here, after the items are
                        // shown.
                        mRecyclerView.refreshComplete();
                    }
                }));
    }

    /**
     * Runs once from initData, before any request. The RxBus registration made here is undone in
     * onDestroy. The toolbar and views must exist before setupRecyclerView attaches the loading
     * listener.
     */
    private void setupFromIntent() {
        SoftKeyboardResizer.assist(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra("uid");
        chatId = intent.getStringExtra("chat_id");
        userName = intent.getStringExtra("user_name");
        chatEnabled = intent.getBooleanExtra("isFollow", false);
        RxBus.get().register(this);
        setupToolbar();
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        if (!StringUtils.isEmpty(userName)) {
            // The title shows userName passed through StringUtils.maskPhoneNumber; with an empty
            // name the layout's text stays.
            mTextTitle.setText(StringUtils.maskPhoneNumber(userName));
        }
        updateLikeState(chatEnabled);
        // Puts the cursor in the input so the user can type at once.
        enterMessage.requestFocus();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pulling down at the top is the only paging gesture, because load-more at the bottom is
        // disabled and onLoadMore does nothing.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        chatAdapter = new MyPlaneChatAdapter(this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Example: with totalPages 3, successive pulls request pages 2 and 3; the next
                // pull only shows the no-more-history toast.
                if (currentPage < totalPages) {
                    currentPage += 1;
                    refreshChat();
                } else {
                    mRecyclerView.refreshComplete();
                    ToastUtils.show(MyPlaneChatActivity.this, "暂无更多聊天记录");
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    @OnClick({R.id.imgSendMessage, R.id.llLike})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSendMessage:
                // A click that ClickThrottle.isFastClick reports as too quick is ignored.
                if (!ClickThrottle.isFastClick()) {
                    sendMessage();
                }
                break;
            case R.id.llLike:
                if (!ClickThrottle.isFastClick()) {
                    // The selected state is flipped before the request, so the like UI changes at
                    // once. An error callback may later set it back.
                    mImgLike.setSelected(!mImgLike.isSelected());
                    if (mImgLike.isSelected()) {
                        updateLikeState(true);
                        followUser(userId);
                    } else {
                        updateLikeState(false);
                        unfollowUser(userId);
                    }
                }
                break;
        }
    }

    /**
     * 开始发送消息
     */
    private void sendMessage() {
        // The user's profile is read before validation, and the text is trimmed, so
        // whitespace-only input counts as empty.
        String content = enterMessage.getText().toString().trim();
        UserInfo userInfo = UserInfo.getUserInfo();
        String user_avatar = userInfo.user_avatar;
        int user_gender = userInfo.user_gender;
        String user_nickname = userInfo.user_nickname;
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(this, context.getString(R.string.toast_plane_send_empty));
            return;
        }
        // Length is measured after trimming: 199 characters pass and 200 are rejected.
        if (content.length() >= 200) {
            ToastUtils.show(this, context.getString(R.string.toast_plane_send_too_long));
            return;
        }
        {
            ChatItemBean i = new ChatItemBean();
            // The list shows the half-width form of the text, stamped with the current epoch
            // milliseconds as a string and flagged isMe.
            i.content = StringUtils.toHalfWidth(content);
            i.create_time = System.currentTimeMillis() + "";
            i.user_avatar = user_avatar;
            i.user_gender = user_gender + "";
            i.user_nickname = user_nickname;
            i.isMe = true;
            // The message is appended at the bottom before any network check, and it stays in the
            // list when offline or when sending fails.
            allItems.add(i);
            chatAdapter.setChatList(allItems);
            // When no history page was shown the adapter is not yet attached, so the first local
            // message attaches it.
            if (allItems.size() == 1) {
                mRecyclerView.setAdapter(chatAdapter);
            }
            enterMessage.setText("");
            mRecyclerView.moveToPosition(allItems.size());
            // The server receives the trimmed text as typed, not the half-width form shown
            // locally.
            if (NetworkUtils.isNetworkConnected(MyPlaneChatActivity.this)) {
                sendChatToServer(content);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
            }
        }
    }

    /**
     * Returns a reversed copy and leaves the input list unchanged; for example, [a, b, c] gives
     * [c, b, a].
     */
    private List<ChatItemBean> reverseList(List<ChatItemBean> datas) {
        List<ChatItemBean> cache = new ArrayList<ChatItemBean>();
        for (int i = 0; i < datas.size(); i++) {
            cache.add(datas.get(i));
        }
        Collections.reverse(cache);
        return cache;
    }

    /**
     * Extra keys must match the ones read in setupFromIntent.
     */
    public static final void start(Context c, String userID, String chatID, String userName, boolean isFollow) {
        Intent intent = new Intent(c, MyPlaneChatActivity.class);
        intent.putExtra("uid", userID);
        intent.putExtra("chat_id", chatID);
        intent.putExtra("user_name", userName);
        intent.putExtra("isFollow", isFollow);
        c.startActivity(intent);
    }

    /**
     * 根据关注状态来显示UI
     */
    private void updateLikeState(Boolean like) {
        // The one place that draws the follow state. Initial setup, clicks, error callbacks and
        // RxBus events all call it.
        mImgLike.setSelected(like);
        if (like) {
            mTextLike.setText(getString(R.string.follow_after));
        } else {
            mTextLike.setText(getString(R.string.follow_pre));
        }
    }

    private void showChatItems(List<ChatItemBean> lists) {
        chatAdapter.setChatList(lists);
        mRecyclerView.setAdapter(chatAdapter);
        // Scrolls to the last item of page 1; with 20 items that is position 19.
        mRecyclerView.moveToPosition(pageItems.size() - 1); //显示最底部的数据
    }

    /**
     * 取消用户关注
     */
    private void unfollowUser(final String userID) {
        if (StringUtils.isEmpty(userID)) {
            return;
        }
        addSubscription(Http.getService()
                .requestUnFollow(userID)
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber(context) {
                    @Override
                    protected void onError(ApiException error) {
                        String message = null;
                        if (error != null) {
                            // An error with code -1 keeps the unfollowed UI; any other code
                            // restores the followed UI. A missing message falls back to
                            // follow_delete_fail.
                            if (error.code == -1) {
                                updateLikeState(false);
                            } else {
                                updateLikeState(true);
                            }
                            if (!TextUtils.isEmpty(error.message))
                                message = error.message;
                        }

                        if (TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.follow_delete_fail);
                        }
                        // No toast for unauthorized errors.
                        if (error == null || error.code != ErrorType.UNAUTHORIZED) {
                            ToastUtils.show(context, message);
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleUnfollowResult((ObjectBean) obj);
                    }

                    public void handleUnfollowResult(ObjectBean bean) {
                        // Success is broadcast with the user id, so unLikeState here and every
                        // other registered subscriber of this tag update their state.
                        RxBus.get().post("UNFOLLOW USER", userID);
                    }

                }));
    }

    /**
     * 添加或关注用户
     */
    private void followUser(final String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        addSubscription(Http.getService()
                .requestFollow(userId)
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber(context) {
                    @Override
                    protected void onError(ApiException error) {
                        String message = null;
                        if (error != null) {
                            // The mirror of unfollow: code -1 keeps the followed UI, and other
                            // codes revert it. Here the toast is shown for every error,
                            // unauthorized included.
                            if (error.code == -1) {
                                updateLikeState(true);
                            } else {
                                updateLikeState(false);
                            }
                            if (!TextUtils.isEmpty(error.message)) {
                                message = error.message;
                            }
                        }

                        if (TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.follow_add_fail);
                        }
                        ToastUtils.show(context, message);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleFollowResult((ObjectBean) obj);
                    }

                    public void handleFollowResult(ObjectBean response) {
                        // Success is broadcast on "FOLLOW USER" with the user id, which likeState
                        // receives.
                        RxBus.get().post("FOLLOW USER", userId);
                    }
                }));
    }

    /**
     * The payload is ignored: any "FOLLOW USER" post on the bus marks the user as followed,
     * delivered on the main thread.
     */
    @Subscribe(tags = {@Tag("FOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void likeState(String result) {
        updateLikeState(true);
    }

    @Override
    protected void initData() {
        // setupFromIntent must run first so that chatId and the views exist before the first page
        // request.
        setupFromIntent();
        refreshChat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setupFromIntent, so bus events stop reaching this
        // finished activity.
        RxBus.get().unregister(this);
    }

    /**
     * Any "UNFOLLOW USER" post marks the user as not followed, whatever id it carries.
     */
    @Subscribe(tags = {@Tag("UNFOLLOW USER")}, thread = EventThread.MAIN_THREAD)
    public void unLikeState(String result) {
        updateLikeState(false);
    }

    /**
     * 发送消息
     */
    private void sendChatToServer(String content) {
        // An analytics event is recorded for every send attempt before the request is made.
        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_plane_send));
        addSubscription(Http.getService()
                .requestSendChat(userId, content)
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber(this) {
                    @Override
                    protected void onError(ApiException error) {
                        // On failure only a toast is shown, and the local message stays in the
                        // list.
                        if (error == null || error.code != ErrorType.UNAUTHORIZED) {
                            ToastUtils.show(MyPlaneChatActivity.this, context.getString(R.string.toast_plane_send_failed));
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleSendResult((ObjectBean) obj);
                    }

                    public void handleSendResult(ObjectBean response) {
                        ToastUtils.show(MyPlaneChatActivity.this, context.getString(R.string.toast_plane_send_success));
                    }
                }));
    }

    private void setupToolbar() {
        // The toolbar's own title is emptied; the chat name is shown in mTextTitle instead, next
        // to the up arrow.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void refreshChat() {
        // Offline, only a toast is shown. No request is made, the refresh indicator is stopped
        // and an advanced page number is stepped back.
        if (NetworkUtils.isNetworkConnected(this)) {
            mRecyclerView.setRefreshing(true, false);
            requestChatHistory();
        } else {
            mRecyclerView.refreshComplete();
            if (currentPage > 1) {
                currentPage -= 1;
            }
            ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
        }
    }
}
