/*
 * Shows another user's profile page with a collapsing header, a follow toggle, a message button
 * and three content tabs. launch refuses an empty id or the signed-in user's own id, then starts
 * the activity with the id in the "other_uid" extra. initData sets up the views and RxBus, fetches
 * the profile into userBean and binds it into the header, then switches the page between logged-in
 * and logged-out looks. Follow clicks change the icons at once and then send a request, and a
 * failed request sets the state back in onError. Callers that need the profile can queue a
 * PersonalDataCallback, which is run when the fetch ends.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.TabFragmentAdapter;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.PersonalUserBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.fragment.PersonalPageChildFragment;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ClickThrottle;
import com.sina.app.comic.utils.GenderIconUtils;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.LinkTextHelper;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.SoftKeyboardResizer;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.view.StickyNavLayout;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Login prompt views, the filter arrow and the header background, shown or dimmed by
     * showLoggedOutUi and showLoggedInUi.
     */
    @BindView(R.id.imgTopBg) ImageView mImgTopBg;
    @BindView(R.id.imgArrow) ImageView mImgArrow;
    @BindView(R.id.textUserName) TextView mTextUserName;
    @BindView(R.id.textRegister) TextView mTextRegister;
    @BindView(R.id.btnLogin) Button mBtnLogin;
    @BindView(R.id.llLogin) LinearLayout mLlLogin;

    /**
     * The avatar, and the title shown in the toolbar only while the header is stuck.
     */
    @BindView(R.id.imgPoster) ImageView mImgPoster;
    @BindView(R.id.textTitle) TextView mTextTitle;

    /**
     * Gender icon and the two counters; mTextLikeNum's text is parsed back into an int by
     * adjustLikeCount.
     */
    @BindView(R.id.imgGender) ImageView mImgGender;
    @BindView(R.id.textCollectNum) TextView mTextCollectNum;
    @BindView(R.id.textCollect) TextView mTextCollect;
    @BindView(R.id.textHisSub) TextView mTextHisSub;
    @BindView(R.id.textLikeNum) TextView mTextLikeNum;

    /**
     * Two follow controls, mLlLike in the stuck toolbar and mImgToggleLike in the header, which
     * updateFollowState always sets to the same selected state.
     */
    @BindView(R.id.imgLike) ImageView mImgLike;
    @BindView(R.id.imgToggleLike) ImageView mImgToggleLike;
    @BindView(R.id.textLike) TextView mTextLike;
    @BindView(R.id.llLike) LinearLayout mLlLike;

    @BindView(R.id.imgPlane) ImageView mImgPlane;
    @BindView(R.id.textPlane) TextView mTextPlane;
    @BindView(R.id.rlContact) RelativeLayout mRlContact;

    @BindView(R.id.tabLayout) TabLayout mTabLayout;
    @BindView(R.id.rlTabLayout) RelativeLayout mRlTabLayout;
    @BindView(R.id.rlToolBar) RelativeLayout mrRToolBar;

    @BindView(R.id.id_stickynavlayout_viewpager) ViewPager mIdStickynavlayoutViewpager;
    @BindView(R.id.stickyNavLayout) StickyNavLayout mStickyNavLayout;
    @BindView(R.id.id_stickynavlayout_topview) RelativeLayout mIdStickynavlayoutTopview;
    @BindView(R.id.id_stickynavlayout_indicator) LinearLayout mIdStickynavlayoutIndicator;

    /**
     * Set by onPageSelected, and copied into filterArgs[0] only when the arrow is clicked.
     */
    private int currentPageIndex = 0;
    /**
     * Index 0 holds a page index and index 1 holds 0 to open or 1 to close the filter; the same
     * array object is posted on every "CLOSE_FILTER" event.
     */
    private int[] filterArgs = new int[2];

    /**
     * Read from the "other_uid" extra in initialize, before the first fetch uses it.
     */
    private String otherUserId;
    /**
     * Stays null until the first successful fetch, so every reader checks for null first.
     */
    private PersonalUserBean userBean;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Set in initialize; onDestroy clears it only if it still points at the instance being
     * destroyed, so a newer instance's value is kept.
     */
    private static Context sForegroundContext;

    /**
     * An empty id does nothing. The self check only runs when logged in, and it compares the MD5
     * of otherUid with the stored user_flag; a match shows a toast instead of opening the page.
     */
    public static final void launch(Context context, String otherUid) {
        if (!StringUtils.isEmpty(otherUid)) {
            if (UserInfo.isLogin()
                    && UserInfo.getUserInfo().user_flag.equals(Md5Utils.md5(otherUid)))
                ToastUtils.show(context, context.getString(R.string.do_not_allow_look_yourself));
            else {
                Intent intent = new Intent(context, PersonalHomepageActivity.class);
                intent.putExtra("other_uid", otherUid);
                context.startActivity(intent);
            }
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_personalhomepage;
    }

    @Override
    protected String getPageName() {
        // Reports the class's simple name, "PersonalHomepageActivity".
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // initialize must run first because it reads otherUserId, which the fetch sends.
        // refreshLoginState runs before the response arrives, so userBean is normally still null
        // there, and bindUserInfo sets the follow state later.
        initialize();
        loadPersonalData();
        refreshLoginState();
    }

    /**
     * Hides the login prompt, restores full opacity on the tabs and pages, and swaps in the active
     * follow icon.
     */
    private void showLoggedInUi() {
        hideViews(mLlLogin);
        mLlLogin.setClickable(false);

        mRlTabLayout.setAlpha(1f);

        mIdStickynavlayoutViewpager.setAlpha(1f);
        mImgToggleLike.setBackgroundResource(R.drawable.selector_icon_like);

        if (userBean != null) {
            // is_follow of 1 shows the followed look (argument true). Any other value shows the
            // unfollowed look.
            if (userBean.is_follow == 1)
                updateFollowState(true);
            else
                updateFollowState(false);
        }
    }

    private void loadPersonalData() {
        // When offline only a toast is shown and no request is made, so queued callbacks stay in
        // pendingCallbacks until a later fetch.
        if (NetworkUtils.isNetworkConnected(this))
            fetchPersonalData();
        else
            ToastUtils.show(this, getResources().getString(R.string.error_net_unavailable));
    }

    private void fetchPersonalData() {
        NetSubscriber<PersonalUserBean> subscriber
                = new NetSubscriber<PersonalUserBean>(this) {
            @Override
            public void onNext(PersonalUserBean bean) {
                onUserLoaded(bean);
            }

            public void onUserLoaded(PersonalUserBean bean) {
                userBean = bean;

                // The size is checked outside the lock and again inside it. Each loop takes the
                // head of the queue, calls it once and removes it, so callbacks run in the order
                // they were added.
                if (pendingCallbacks.size() > 0) {
                    synchronized (pendingCallbacks) {
                        while (pendingCallbacks.size() > 0) {
                            PersonalDataCallback cb = pendingCallbacks.get(0);
                            cb.onUserLoaded(bean);
                            pendingCallbacks.remove(cb);
                        }
                    }
                }

                // Views are bound after the callbacks have had the new userBean.
                bindUserInfo();
            }

            @Override
            protected void onError(ApiException e) {
                // Failure drains the queue the same way, giving each waiting callback onLoadError
                // with the same exception.
                if (pendingCallbacks.size() > 0) {
                    synchronized (pendingCallbacks) {
                        while (pendingCallbacks.size() > 0) {
                            PersonalDataCallback cb = pendingCallbacks.get(0);
                            cb.onLoadError(e);
                            pendingCallbacks.remove(cb);
                        }
                    }
                }
                // No toast for a null exception or for ErrorType.UNAUTHORIZED; every other error
                // shows its message.
                if (e != null && e.code != ErrorType.UNAUTHORIZED) {
                    ToastUtils.show(PersonalHomepageActivity.this, e.message);
                }
            }
        };

        // Registered through addSubscription, so the request is tied to this activity's
        // subscription list.
        addSubscription(Http.getService().requestOtherPersonalData(otherUserId)
                .compose(new NetTransformer<PersonalUserBean>())
                .subscribe(subscriber)
        );
    }

    private void initialize() {
        SoftKeyboardResizer.assist(this);

        setupToolbar();

        // Registration must come before any event can reach the @Subscribe methods; onDestroy
        // unregisters.
        sForegroundContext = this;
        RxBus.get().register(this);

        otherUserId = getIntent().getStringExtra("other_uid");
        setupRegisterLink();
        setupViewPager();
        setupStickyNav();
    }

    private void setupToolbar() {
        /**************** 设置ToolBar的title ****************/
        mToolbar.setTitle("");
        // The empty title set above keeps the action bar from showing a default title.
        setSupportActionBar(mToolbar);

        /**************** 设置ToolBar的左侧图标 ****************/
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**************** 设置ToolBar的透明度 ****************/
        mToolbar.getBackground().mutate().setAlpha(0);
    }


    // 根据用户信息绑定
    private void bindUserInfo() {
        if (userBean != null) {
            // Falls back to the default avatar resource while loading or if there is no image.
            ImageLoaderUtils.loadHeaderImage(this, userBean.user_avatar, R.mipmap.bg_image_avatar_default, mImgPoster);

            String user_nickname = userBean.user_nickname;
            if (StringUtils.isEmpty(user_nickname)) {
                mTextUserName.setText(getString(R.string.unKnow_user_name));
                mTextTitle.setText(getString(R.string.unKnow_user_name));
            } else {
                // The nickname goes through maskPhoneNumber for both the header name and the
                // toolbar title. An empty nickname shows the unknown-user string in both.
                mTextUserName.setText(StringUtils.maskPhoneNumber(user_nickname));
                mTextTitle.setText(StringUtils.maskPhoneNumber(user_nickname));
            }

            mImgGender.setBackgroundResource(GenderIconUtils.getCommentIconRes(userBean.user_gender));

            // Counts are written as plain decimal strings so adjustLikeCount can parse them back.
            mTextCollectNum.setText(userBean.fav_num + "");
            mTextLikeNum.setText(userBean.follow_num + "");

            // Any is_follow other than 1 is shown as not followed.
            if (userBean.is_follow == 1)
                updateFollowState(true);
            else
                updateFollowState(false);
        }
    }

    // 设置StickyNavLayout
    private void setupStickyNav() {
        // The header sticks once it has scrolled up to the toolbar's height.
        mStickyNavLayout.setStickOffset((int)getResources().getDimension(R.dimen.toolbar_height));
        mStickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout.StickStateChangeListener() {
            @Override
            public void onStickProgress(float progress) {
                // Progress runs from 0 to 1 and is scaled to an alpha of 0 to 255; for example,
                // 0.5 gives (int) 127.5 = 127.
                mToolbar.getBackground().mutate().setAlpha((int) (255f * progress));
            }

            @Override
            public void onStickChanged(boolean isStick) {
                // While stuck, the title and follow button are shown only to a logged-in user, and
                // the plane icon and text switch to the red style; when unstuck both are hidden
                // and the gray style returns.
                if (isStick) {
                    if (UserInfo.isLogin())
                        showViews(mLlLike, mTextTitle);

                    mTextPlane.setTextColor(getResources().getColor(R.color.text_color_other));
                    mImgPlane.setBackgroundResource(R.mipmap.ic_personal_red_plane);
                } else {
                    hideViews(mLlLike, mTextTitle);

                    mTextPlane.setTextColor(getResources().getColor(R.color.font_a0));
                    mImgPlane.setBackgroundResource(R.mipmap.ic_personal_gray_plane);
                }

            }
        });

    }

    // 设置【注册】可点击
    private void setupRegisterLink() {
        // Makes the characters from offset 5 to 7 of mTextRegister's text clickable, and a click
        // opens RegisterActivity.
        new LinkTextHelper(this).setClickSpan(mTextRegister, 5, 7,
                v -> openRegister(v));
    }

    // 设置ViewPager
    private void setupViewPager() {
        // Tab order is comic, anime, novel; tab titles come from R.array.spinnerArrays by the same
        // position.
        PersonalPageChildFragment f1 = PersonalPageChildFragment.newInstance("comic");
        PersonalPageChildFragment f2 = PersonalPageChildFragment.newInstance("anime");
        PersonalPageChildFragment f3 = PersonalPageChildFragment.newInstance("novel");
        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.spinnerArrays), fragments);
        mIdStickynavlayoutViewpager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mIdStickynavlayoutViewpager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // A limit of 2 on either side keeps all three pages alive while any one is shown.
        mIdStickynavlayoutViewpager.setOffscreenPageLimit(2);
        mIdStickynavlayoutViewpager.setCurrentItem(0);
        mIdStickynavlayoutViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                currentPageIndex = i;
            }

            @Override
            public void onPageScrolled(int i, float offset, int i1) {
                // Any scroll movement deselects the arrow and posts a close (index 1 = 1). Index 0
                // keeps the page set by the last arrow click, not the page being scrolled to.
                mImgArrow.setSelected(false);
                filterArgs[1] = 1;
                RxBus.get().post("CLOSE_FILTER", filterArgs);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    void openRegister(View v) {
        ActivityUtils.startActivity(this, RegisterActivity.class);
    }

    /**
     * true selects both follow icons and shows the follow_after text; false clears them and shows
     * follow_pre.
     */
    private void updateFollowState(boolean isCannelFollow) {
        mImgLike.setSelected(isCannelFollow);
        mImgToggleLike.setSelected(isCannelFollow);

        if (isCannelFollow) {
            mTextLike.setText(getString(R.string.follow_after));
        } else {
            mTextLike.setText(getString(R.string.follow_pre));
        }
    }

    /**
     * Does nothing for an empty uid. The caller has already shown the followed state before this
     * request is sent.
     */
    private void followUser(final String uid) {
        if (!StringUtils.isEmpty(uid)) {
            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_user_follow));

            NetSubscriber<ObjectBean> subscriber = new NetSubscriber<ObjectBean>(context) {
                public void onFollowed(ObjectBean bean){
                    // This post also reaches likeState in this activity, which applies the
                    // followed state again.
                    RxBus.get().post("FOLLOW USER", uid);

                    adjustLikeCount(true);
                }

                @Override
                protected void onError(ApiException e) {
                    String msg = null;
                    if (e != null) {
                        // An error code of -1 keeps the followed look; any other code reverts to
                        // unfollowed. A null exception leaves the icons as they are.
                        if (e.code == -1)
                            updateFollowState(true);
                        else
                            updateFollowState(false);
                        if (!TextUtils.isEmpty(e.message))
                            msg = e.message;
                    }

                    // Falls back to follow_add_fail when the exception has no message.
                    if (TextUtils.isEmpty(msg))
                        msg = context.getResources().getString(R.string.follow_add_fail);

                    if (e == null || e.code != ErrorType.UNAUTHORIZED)
                        ToastUtils.show(context, msg);
                }

                @Override
                public void onNext(ObjectBean objectBean) {
                    onFollowed(objectBean);
                }
            };
            addSubscription(Http.getService().requestFollow(uid)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(subscriber)
            );
        }
    }

    /**
     * Increment parses the shown count and adds 1, so "5" becomes "6". Decrement clamps at zero,
     * so "1" becomes "0" and "0" stays "0" instead of "-1".
     */
    private void adjustLikeCount(boolean isAdd) {
        if (isAdd) {
            mTextLikeNum.setText((Integer.parseInt(mTextLikeNum.getText().toString().trim()) + 1) + "");
        } else {
            int originNum = Integer.parseInt(mTextLikeNum.getText().toString().trim()) - 1;
            if (originNum <= 0)
                originNum = 0;
            mTextLikeNum.setText((originNum) + "");
        }
    }

    /**
     * The reverse of followUser: empty uid does nothing, success posts "UNFOLLOW USER" and lowers
     * the count.
     */
    private void unfollowUser(final String uid) {
        if (!StringUtils.isEmpty(uid)) {
            TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_user_unfollow));

            NetSubscriber<ObjectBean> subscriber = new NetSubscriber<ObjectBean>(context) {
                public void onUnfollowed(ObjectBean bean){
                    RxBus.get().post("UNFOLLOW USER", uid);
                    adjustLikeCount(false);
                }

                @Override
                protected void onError(ApiException e) {
                    String msg = null;
                    if (e != null) {
                        // Here -1 keeps the unfollowed look, and any other code restores followed.
                        if (e.code == -1)
                            updateFollowState(false);
                        else
                            updateFollowState(true);

                        if (!TextUtils.isEmpty(e.message))
                            msg = e.message;
                    }

                    // Falls back to follow_delete_fail when there is no message.
                    if (TextUtils.isEmpty(msg))
                        msg = context.getResources().getString(R.string.follow_delete_fail);

                    if (e == null || e.code != ErrorType.UNAUTHORIZED)
                        ToastUtils.show(context, msg);
                }

                @Override
                public void onNext(ObjectBean objectBean) {
                    onUnfollowed(objectBean);
                }
            };

            addSubscription(Http.getService().requestUnFollow(uid)
                    .compose(new NetTransformer<ObjectBean>())
                    .subscribe(subscriber)
            );
        }
    }

    /**
     * Receives this activity's own "FOLLOW USER" posts and any others on the bus; the uid is not
     * compared with otherUserId.
     */
    @Subscribe(tags = @Tag("FOLLOW USER"), thread = EventThread.MAIN_THREAD)
    public void likeState(String uid) {
        updateFollowState(true);
    }

    @Subscribe(tags = @Tag("UNFOLLOW USER"), thread = EventThread.MAIN_THREAD)
    public void unLikeState(String uid) {
        updateFollowState(false);
    }

    /**
     * A login event reruns the login-state switch, so the dimmed tabs and login prompt update
     * without restarting.
     */
    @Subscribe(tags = @Tag("LOGIN"), thread = EventThread.MAIN_THREAD)
    public void loginState(Integer i) {
        refreshLoginState();
    }

    /**
     * UserInfo.isLogin() chooses between the two looks.
     */
    private void refreshLoginState() {
        if (UserInfo.isLogin())
            this.showLoggedInUi();
        else
            this.showLoggedOutUi();
    }

    /**
     * Shows the login prompt and makes it clickable, and swaps in the gray follow icon.
     */
    private void showLoggedOutUi() {
        showViews(mLlLogin);
        mLlLogin.setClickable(true);
        // The tabs and pages are dimmed to 0.1 rather than hidden. showLoggedInUi restores them to 1
        // after login.
        mRlTabLayout.setAlpha(0.1f);

        mIdStickynavlayoutViewpager.setAlpha(0.1f);
        mImgToggleLike.setBackgroundResource(R.mipmap.ic_personal_fan_gray);
    }

    /**
     * Only state 0 deselects the arrow; other values are ignored.
     */
    @Subscribe(tags = @Tag("CHANGE_STATE"), thread = EventThread.MAIN_THREAD)
    public void changeState(Integer state) {
        if (0 == state) {
            mImgArrow.setSelected(false);
        }
    }

    /**
     * Handles clicks on the six bound ids; R.id.imgSendMessage has no case, so clicking it does
     * nothing here.
     */
    @OnClick({R.id.btnLogin, R.id.llLike, R.id.imgArrow, R.id.imgToggleLike, R.id.rlContact, R.id.imgSendMessage}) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLike:
                // Fast repeat clicks are dropped before any state changes.
                if (ClickThrottle.isFastClick())
                    return;

                // Needs a target id and a logged-in user; otherwise the click is ignored.
                if (StringUtils.isEmpty(otherUserId) || !UserInfo.isLogin())
                    return;

                if (Md5Utils.md5(otherUserId).equals(UserInfo.getUserInfo().user_flag))
                    ToastUtils.show(this, getString(R.string.follow_self));
                else {
                    // The flipped selection decides the action: selected means follow, cleared
                    // means unfollow. The icons change before the request, and onError may set
                    // them back.
                    mImgLike.setSelected(!mImgLike.isSelected());

                    if (mImgLike.isSelected()) {
                        updateFollowState(true);
                        followUser(otherUserId);
                    } else {
                        updateFollowState(false);
                        unfollowUser(otherUserId);
                    }
                }
                break;
            case R.id.imgToggleLike:
                if (ClickThrottle.isFastClick())
                    return;

                if (StringUtils.isEmpty(otherUserId) || !UserInfo.isLogin())
                    return;

                if (Md5Utils.md5(otherUserId).equals(UserInfo.getUserInfo().user_flag))
                    ToastUtils.show(this, getString(R.string.follow_self));
                else {
                    // Same flow as llLike, but it flips mImgToggleLike's selection, and
                    // updateFollowState then syncs both icons.
                    mImgToggleLike.setSelected(!mImgToggleLike.isSelected());

                    if (mImgToggleLike.isSelected()) {
                        updateFollowState(true);
                        followUser(otherUserId);
                    } else {
                        updateFollowState(false);
                        unfollowUser(otherUserId);
                    }
                }
                break;
            case R.id.imgArrow:
                // Flips the arrow and posts the current page with 0 when it becomes selected or 1
                // when cleared.
                mImgArrow.setSelected(!mImgArrow.isSelected());
                filterArgs[0] = currentPageIndex;
                if (mImgArrow.isSelected()) {
                    filterArgs[1] = 0;
                    RxBus.get().post("CLOSE_FILTER", filterArgs);
                } else {
                    filterArgs[1] = 1;
                    RxBus.get().post("CLOSE_FILTER", filterArgs);
                }
                break;
            case R.id.btnLogin:
                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_user_login));
                // Opens login with the type "FINISH"; a later "LOGIN" event updates this page
                // through loginState.
                LoginActivity.startWithType(this, "FINISH");
                break;
            case R.id.rlContact:
                // Logged-out users get a prompt and nothing else.
                if (!UserInfo.isLogin()) {
                    ToastUtils.show(this, getString(R.string.prompt_login));
                    return;
                }

                // Nothing happens until the profile has loaded. Messaging is refused for one's own
                // id, and the chat target is userBean.user_id, not otherUserId.
                if (userBean != null && !StringUtils.isEmpty(otherUserId) && UserInfo.isLogin()) {
                    if (Md5Utils.md5(otherUserId).equals(UserInfo.getUserInfo().user_flag)) {
                        ToastUtils.show(this, getString(R.string.send_plane_to_self));
                        return;
                    }

                    TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.event_user_plane));
                    SendChatActivity.start(this, userBean.user_id);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events from reaching this destroyed instance.
        super.onDestroy();
        RxBus.get().unregister(this);
        if (sForegroundContext == this)
            sForegroundContext = null;
    }

    /********************************** 异步回调支持 *******************************/

    private Vector<PersonalDataCallback> pendingCallbacks = new Vector<>();
    /**
     * Every callback passed to addCallback is appended here and is not removed when a load
     * finishes.
     */
    private Vector<PersonalDataCallback> registeredCallbacks = new Vector<>();

    /**
     * Exactly one of the two methods is called each time a queued fetch ends, success or failure.
     */
    public interface PersonalDataCallback {
        void onUserLoaded(PersonalUserBean user);
        void onLoadError(ApiException e);
    }

    /**
     * If userBean is already loaded, the callback gets it at once, and it is still queued and
     * called again when the new fetch ends. Only the first callback in an empty queue starts a
     * fetch. For example, two calls before any response send one request, and both are notified
     * when it returns.
     */
    public void addCallback(PersonalDataCallback callback) {
        if (userBean != null) {
            callback.onUserLoaded(userBean);
        }

        pendingCallbacks.add(callback);
        registeredCallbacks.add(callback);

        if (pendingCallbacks.size() > 1)
            return;

        fetchPersonalData();
    }


}
