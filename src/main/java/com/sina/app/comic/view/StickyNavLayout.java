/*
 * Keeps one scroll offset, clamped in scrollTo to between zero and the top view's height minus
 * stickOffset. Three sources drive it: nested pre-scrolls and pre-flings from the lists in the
 * pager, direct drags that start above the pager, and OverScroller flings replayed through
 * computeScroll. Every change passes through scrollTo, which also reports progress and stick
 * changes to the listener. onFinishInflate must find all three child views, or onMeasure leaves
 * the pager at its normal size.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.vdm.app.comic.R;

/**
 * Vertical layout of a top view, a tab indicator and a view pager (ids id_stickynavlayout_topview,
 * _indicator and _viewpager). Scrolling up first slides the top view away until the indicator
 * sits stickOffset pixels below the top, where it sticks; only then do the lists in the pager
 * scroll. Scrolling down brings the top view back once the list is at its start. Drags on the top
 * view move the layout directly; drags on the lists arrive through nested scrolling.
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {
    private View topView;
    private View indicatorView;
    private View viewPager;

    /**
     * Pixels between the layout's top and the stuck indicator; a larger value shrinks both the
     * scroll range and the pager height.
     */
    private int stickOffset;
    /**
     * Last stick state reported, so onStickChanged fires only when it flips.
     */
    private boolean sticked;
    private StickStateChangeListener listener;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Y where the current gesture began, used for the touch-slop test.
     */
    private float downY;
    /**
     * Y of the previous event; each dragged move scrolls by the difference from it.
     */
    private float lastY;
    /**
     * True once the gesture has passed touch slop and is moving the layout itself.
     */
    private boolean dragging;

    public interface StickStateChangeListener {
        /**
         * @param progress 0 with the top view fully shown, 1 when the indicator sticks
         */
        void onStickProgress(float progress);

        void onStickChanged(boolean isStick);
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setStickOffset(int stickOffset) {
        this.stickOffset = stickOffset;
        // Both the pager height and the scroll range depend on the offset, so both need a new
        // measure.
        requestLayout();
    }

    public void setOnStickStateChangeListener(StickStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (topView == null || indicatorView == null || viewPager == null) {
            return;
        }
        // The pager fills what is left below the stuck indicator, so the layout is taller than
        // its parent by the scroll range.
        int pagerHeight = Math.max(0, getMeasuredHeight() - indicatorView.getMeasuredHeight() - stickOffset);
        // For example, a 1000 px layout with a 100 px indicator and stickOffset 50 gives an 850 px
        // pager; with a 300 px top view the layout measures 1250 px and can scroll 250 px. Writing
        // the height into the params keeps it for the next super.onMeasure pass.
        viewPager.getLayoutParams().height = pagerHeight;
        viewPager.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(),
                topView.getMeasuredHeight() + indicatorView.getMeasuredHeight() + pagerHeight);
    }

    private int getMaxScroll() {
        // At this offset the indicator's top lands exactly stickOffset below the layout's top, as
        // in 300 - 250 = 50.
        return topView == null ? 0 : Math.max(0, topView.getMeasuredHeight() - stickOffset);
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = getMaxScroll();
        // Every scroll source passes through here, so drags and flings past either end stop at the
        // edge.
        y = Math.max(0, Math.min(y, max));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Reported on every call, even when clamping left the offset unchanged; y 125 of max 250
        // gives 0.5.
        if (listener != null) {
            listener.onStickProgress(max == 0 ? 0f : (float) y / max);
        }
        // A zero range never counts as stuck.
        boolean nowSticked = max > 0 && y >= max;
        if (nowSticked != sticked) {
            sticked = nowSticked;
            if (listener != null) {
                listener.onStickChanged(sticked);
            }
        }
    }

    private void fling(int velocityY) {
        // Positive velocity raises the offset and hides the top view; the fling is bounded to the
        // same range that scrollTo clamps to.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, getMaxScroll());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the scroller's position and asks for another frame until the
            // fling ends.
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // ---- nested scrolling from the lists inside the pager ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only scrolls with a vertical axis are accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // A new list drag stops any fling still moving the layout, so the two do not fight.
        scroller.abortAnimation();
    }

    @Override
    public int getNestedScrollAxes() {
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(View target) {
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward drags hide the top view before the list scrolls; downward drags reveal it only
        // once the list cannot scroll further toward its start.
        boolean hideTop = dy > 0 && getScrollY() < getMaxScroll();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollTo(0, before + dy);
            // Only the part scrollTo applied is reported as consumed, and the list scrolls the
            // rest; at offset 240 of 250, a dy of 30 consumes 10 and leaves 20.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if ((velocityY > 0 && getScrollY() < getMaxScroll())
                || (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1))) {
            // Uses the same rules as onNestedPreScroll; returning true takes the whole fling, so
            // the list does not fling as well.
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    // ---- direct drags on the top view and the indicator ----

    private boolean isAbovePager(float y) {
        // y is in view coordinates; adding the offset turns it into a content position to compare
        // with the pager's top.
        return viewPager != null && y + getScrollY() < viewPager.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling and resets the drag state.
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only gestures that began above the pager are taken, once they pass slop;
                // gestures inside the pager stay with its lists, which move the layout through
                // nested scrolling.
                if (!dragging && isAbovePager(downY) && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // Restarting from here stops the first dragged move from jumping by the slop
                    // already travelled.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up makes lastY - y positive, which raises the offset and
                    // hides the top view.
                    scrollTo(0, getScrollY() + (int) (lastY - y));
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // Negated because an upward finger gives a negative velocity but must
                        // raise the offset.
                        fling(-velocityY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Shared end of up and cancel: the tracker is recycled and cleared, so the next
                // gesture obtains a fresh one.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
