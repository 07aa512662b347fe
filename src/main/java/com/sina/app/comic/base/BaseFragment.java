package com.sina.app.comic.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.view.EmptyLayoutView;
import com.vdm.app.comic.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every page. onCreateView inflates the subclass layout (getLayoutId) into rootView,
 * binds ButterKnife, then runs initViews and initData. The state helpers drive one EmptyLayoutView: the one under R.id.emptyLayoutView in the
 * layout, or one laid over the layout (rootView is then a frame holding both). Subscriptions and
 * bindings are released in onDestroyView.
 */
public abstract class BaseFragment extends Fragment implements ContextSubscriber, EmptyLayoutView.RetryListener {
    protected View rootView;
    protected Context context;
    protected String pageName;
    protected EmptyLayoutView mEmptyLayoutView;

    private CompositeSubscription subscriptions;
    private Unbinder unbinder;
    private Dialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = getPageName();
        View layout = inflater.inflate(getLayoutId(), container, false);
        rootView = layout;
        unbinder = ButterKnife.bind(this, layout);
        if (mEmptyLayoutView == null) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            if (layout.getLayoutParams() != null) frame.setLayoutParams(layout.getLayoutParams());
            frame.addView(layout, new FrameLayout.LayoutParams(-1, -1));
            mEmptyLayoutView = new EmptyLayoutView(inflater.getContext());
            mEmptyLayoutView.setBackgroundResource(R.color.common_bg);
            mEmptyLayoutView.setVisibility(View.GONE);
            frame.addView(mEmptyLayoutView, new FrameLayout.LayoutParams(-1, -1));
            rootView = frame;
        }
        initViews();
        initData();
        return rootView;
    }

    /** The layout hook. */
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initData();

    protected abstract String getPageName();

    /** Prepares the bound views; runs before initData and may run again. */
    protected void initViews() {
        mEmptyLayoutView.setClickable(true);
        mEmptyLayoutView.setOnReTryListener(this);
    }

    @Override
    public void onDestroyView() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        mEmptyLayoutView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseActivity();
    }

    /** Drops the references to the host activity. */
    public void releaseActivity() {
        context = null;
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

    /** Called when the host leaves this page; closes the loading dialog. */
    public void dismissLoadingDialog() {
        dismissLoading();
    }

    /** Called when this page stops being the current one in its pager. */
    public void onLeave() {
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

    public void setViewsInvisible(View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(View.INVISIBLE);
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

    /** The failed-load state with the retry button's own text. */
    protected void showDefaultError() {
        showEmptyView(null);
    }

    /** Shows a loading dialog over the page; dismissLoading closes it. */
    public void showLoading(boolean notCancelable) {
        if (loadingDialog == null) {
            loadingDialog = CommonDialogs.showLoading(getActivity(), null, notCancelable);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Asks a guest to log in through the hosting BaseActivity (see BaseActivity.showLoginDialog).
     */
    public void showLoginDialog(Context context, int reason, ItemCommentFactory.CommentItem pending) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoginDialog(reason, pending);
        }
    }
}
