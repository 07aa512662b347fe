/*
 * Reports scroll deltas to one listener, each tagged as idle, touch-driven or fling. Touch events
 * set and clear a touching flag, fling marks a fling, and each scroll change picks the state from
 * these flags and the size of the step. Lifting a finger without a fling reports an idle event
 * with zero delta. stopScroll feeds a synthetic down through the normal touch path to halt motion.
 */
package com.sina.app.comic.view.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sina.app.comic.utils.LogUtils;

public class ObservableScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH = 1;
    public static final int SCROLL_STATE_FLING = 2;
    /**
     * Last chosen state; it persists between scroll changes, so a step that matches no branch
     * below repeats it.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean touching;
    private boolean flinging;

    private ScrollViewListener listener = null;

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }
    public interface ScrollViewListener {
        /**
         * @param scrollView
         * @param dy         本次纵向滚动距离
         * @param state      SCROLL_STATE_IDLE:停止滚动， SCROLL_STATE_TOUCH:拖动, SCROLL_STATE_FLING:快速滚动
         */
        void onScrolled(View scrollView, int dy, int state);
    }

    private void resetScrollState() {
        scrollState = SCROLL_STATE_IDLE;
        if (listener != null) {
            listener.onScrolled(this, 0, scrollState);
        }
    }

    public void stopScroll() {
        // A down at (0,0) with fresh timestamps; passing it through onTouchEvent also sets
        // touching and the idle state when the base view handles it.
        MotionEvent event = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        onTouchEvent(event);//模拟一次按下以停止当前滚动
        LogUtils.log("Robin", "stopScroll: ");
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

        // The base touch handler calls fling while handling an up, so this flag is already set
        // when onTouchEvent checks it after super returns.
        flinging = true;

        scrollState = SCROLL_STATE_FLING;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);

        if (touching) {
            scrollState = SCROLL_STATE_TOUCH;
        } else if (Math.abs(y - oldY) <= 2) {
            //谨防一次touch后产生大量并且持续的onScrollChanged
            scrollState = SCROLL_STATE_IDLE;
            flinging = false;
        } else if (flinging) {
            scrollState = SCROLL_STATE_FLING;
        }

        if (listener != null) {
            listener.onScrolled(this, y - oldY, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);

        if (handled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scrollState = SCROLL_STATE_IDLE;
                    touching = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    // When a fling follows the lift, the idle report is left to a later small step
                    // in onScrollChanged.
                    if (!flinging) {//不是flinging才重置
                        resetScrollState();
                    }
                    break;
            }
        }

        return handled;
    }

    public void setScrollViewListener(ScrollViewListener l) {
        listener = l;
    }
}
