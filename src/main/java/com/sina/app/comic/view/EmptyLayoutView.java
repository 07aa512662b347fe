/*
 * A frame that shows one of three load states: a progress indicator, a retry button, or an
 * empty-data message. Each state makes the frame visible and sets the other two views INVISIBLE,
 * so they keep their space. The constructor inflates getLayoutId into itself, binds the three
 * child views and wires the retry button. A retry click switches to loading and then notifies the
 * RetryListener, and hide removes the whole frame.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.vdm.app.comic.R;

public class EmptyLayoutView extends FrameLayout {

    private RetryListener retryListener;
    @BindView(R.id.btnRetry)
    Button mBtnRetry;
    @BindView(R.id.progressBar)
    protected AVLoadingIndicatorView mProgressBar;
    @BindView(R.id.textEmpty)
    TextView mTextEmpty;

    public EmptyLayoutView(Context context) {
        this(context, null);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate with this as root attaches the layout and returns this view, so ButterKnife
        // fills this object's fields. getLayoutId is called during construction, so an override
        // must not rely on subclass fields.
        ButterKnife.bind(inflate(context, getLayoutId(), this));
        mProgressBar.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_normal_size));
        mBtnRetry.setOnClickListener(view -> onRetryClick(view));
    }

    /**
     * 重试
     */
    private void onRetryClick(View view) {
        // Loading is shown before the listener runs, so a listener that fails at once can switch
        // straight to the retry state.
        showLoading();
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        mBtnRetry.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextEmpty.setVisibility(View.INVISIBLE);
    }

    // 0: 加载中, 1: 出错重试, 2: 无数据
    public void showState(int state, String message) {
        switch (state) {
            case 0:
                showLoading();
                break;
            case 1:
                showRetry(message);
                break;
            case 2:
                showEmpty(message);
                break;
            default:
                break;
        }
    }

    public void showRetry(String strInfo) {
        setVisibility(VISIBLE);
        mBtnRetry.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextEmpty.setVisibility(View.INVISIBLE);
        // A null or empty message leaves the button's current text; the message goes on the
        // button, not on the text view.
        if (!TextUtils.isEmpty(strInfo)) {
            mBtnRetry.setText(strInfo);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showEmpty(String strInfo) {
        setVisibility(VISIBLE);
        mBtnRetry.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mTextEmpty.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(strInfo)) {
            mTextEmpty.setText(strInfo);
        }
    }

    public int getLayoutId() {
        return R.layout.load_state_layout;
    }

    public void setOnReTryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }
}
