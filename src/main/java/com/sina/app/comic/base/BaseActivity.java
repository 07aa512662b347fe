package com.sina.app.comic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.ui.activity.CommentActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.view.EmptyLayoutView;
import com.sina.app.comic.widget.statusbar.StatusBarHelper;
import com.vdm.app.comic.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every screen. onCreate inflates the subclass layout (getLayoutId), runs beforeBind,
 * binds ButterKnife and then calls initData.
 * The state helpers (loading / empty / error / content) drive one EmptyLayoutView: the one the
 * layout holds under R.id.emptyLayoutView, or one laid over the content when the layout has none.
 * Subscriptions handed to addSubscription are unsubscribed in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements ContextSubscriber, EmptyLayoutView.RetryListener {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected String pageName;
    /** Root the subclasses attach extra views to: R.id.viewRoot, or the window content frame. */
    protected ViewGroup mViewRoot;
    protected EmptyLayoutView mEmptyLayoutView;

    private CompositeSubscription subscriptions;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        pageName = getPageName();
        setContentView(getLayoutId());
        beforeBind();
        unbinder = ButterKnife.bind(this);
        setupStateViews();
        onViewsBound();
        initData();
    }

    /** The layout hook. */
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initData();

    protected abstract String getPageName();

    /** Runs after the layout is set and before the views are bound. */
    protected void beforeBind() {
    }

    /** Runs after binding and before initData (BaseRvActivity sets up its list here). */
    void onViewsBound() {
    }

    private void setupStateViews() {
        if (mViewRoot == null) {
            mViewRoot = (ViewGroup) findViewById(android.R.id.content);
        }
        if (mEmptyLayoutView == null) {
            // The layout has no state view: one is laid over the content, below a toolbar if any.
            mEmptyLayoutView = new EmptyLayoutView(this);
            mEmptyLayoutView.setBackgroundResource(R.color.common_bg);
            mEmptyLayoutView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            if (findViewById(R.id.toolbar) != null) {
                params.topMargin = getActionBarSize();
            }
            ((ViewGroup) findViewById(android.R.id.content)).addView(mEmptyLayoutView, params);
        }
        mEmptyLayoutView.setClickable(true);
        mEmptyLayoutView.setOnReTryListener(this);
    }

    @Override
    protected void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /** Called by the state view's retry button, which has already switched to loading. */
    @Override
    public void onRetry() {
    }

    public void setupToolbar(Toolbar toolbar) {
        setupToolbar(toolbar, "");
    }

    public void setupToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(View.GONE);
        }
    }

    protected void showLoadingLayout() {
        mEmptyLayoutView.showLoading();
    }

    protected void showContentLayout() {
        mEmptyLayoutView.hide();
    }

    /** A failed load: the message goes on the retry button (null keeps its text). */
    protected void showEmptyView(String message) {
        mEmptyLayoutView.showRetry(message);
    }

    /** Nothing to show: the message is shown as text (null keeps the previous text). */
    protected void showErrorView(String message) {
        mEmptyLayoutView.showEmpty(message);
    }

    /**
     * Asks a guest to log in. reason (0 generic, 1 follow, 2 paper plane, 3 favourite limit,
     * 4 like, 5 banner) picks the message and is handed to LoginActivity, which posts it
     * back with "LOGIN"; a pending comment item is kept on the screen that replays it.
     */
    public void showLoginDialog(final int reason, final ItemCommentFactory.CommentItem pending) {
        String[] messages = getResources().getStringArray(R.array.login_dialog_reasons);
        String message = messages[reason >= 0 && reason < messages.length ? reason : 0];
        CommonDialogs.showConfirm(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pending != null) {
                    if (BaseActivity.this instanceof CommentActivity) {
                        ((CommentActivity) BaseActivity.this).commentItem = pending;
                    } else if (BaseActivity.this instanceof DetailActivity) {
                        ((DetailActivity) BaseActivity.this).commentItem = pending;
                    }
                }
                LoginActivity.startWithTypeAndPos(BaseActivity.this, "FINISH", reason);
            }
        });
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int getActionBarSize() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Lets the layout draw under a transparent status bar (tinted by setStatusBarColor). */
    public void setTranslucentStatus() {
        StatusBarHelper.apply(this, true);
    }

    /** Tints the status bar with color at the given 0-255 alpha. */
    public void setStatusBarColor(int color, int alpha) {
        StatusBarHelper.setColor(this, color, alpha);
    }

    /** The Weibo SDK stand-in needs no share registration per screen; sign-in goes through WeiboAuthHelper. */
    protected void initWeiboShare() {
    }
}
