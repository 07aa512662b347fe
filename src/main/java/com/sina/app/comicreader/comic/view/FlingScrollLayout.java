/*
 * Scrolls a single child that can be larger than the view, in both axes, by finger drag, by
 * inertial fling after release, and by offsets set from code. Touches that pass the slop are
 * intercepted in onInterceptTouchEvent. onTouchEvent then moves the content with scrollBy and, on
 * release, hands the tracked velocity to fling, whose OverScroller computeScroll steps each frame.
 * Every position change goes through scrollTo, which clamps it to the child's size minus the
 * padded view size. A new touch-down stops both the fling and any running smooth-scroll animator,
 * and the flinging flag stays set until computeScroll sees the scroller finish.
 */
package com.sina.app.comicreader.comic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class FlingScrollLayout extends FrameLayout {
    /**
     * Holds the fling position; computeScroll reads it each frame, and it is aborted on
     * touch-down, on CANCEL and by smoothScrollByY.
     */
    private OverScroller scroller;

    private VelocityTracker velocityTracker;
    private int touchSlop, minFlingVelocity, maxFlingVelocity, flingStartY, flingStartX;

    private float lastX, lastY;
    private boolean dragging = false;
    private boolean flinging = false;
    /**
     * Extra vertical offset added to every fling frame while the scroller runs; preScroll sets it
     * and the end of the fling resets it to 0.
     */
    private int pendingOffset = 0;
    private ValueAnimator smoothAnimator = null;
    private int savedScrollX, savedScrollY;

    /**
     * Returns a scroll offset between 0 and maxOffset - max, where max is the visible size and
     * maxOffset is the child's size. A negative offset, or a child no larger than the view, gives
     * 0. Example: view 1000, child 3000, offset 2500: 2500 + 1000 > 3000, so 2000 is returned.
     */
    private int clampToRange(int orignal, int max, int maxOffset) {
        if (max < maxOffset && orignal >= 0) {
            if (max + orignal > maxOffset) {
                orignal = maxOffset - max;
            }
        } else orignal = 0;
        return orignal;
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();

        // Slop and fling limits come scaled to the display density, so the touch handlers compare
        // them with raw pixel distances and speeds.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * While a fling is running the offset is only stored, and computeScroll adds it to each later
     * fling frame; when no fling is running it is applied at once.
     */
    public void preScroll(int y) {
        Log.d("Morgan", "preScroll: ");
        if (!scroller.isFinished()) {
            pendingOffset = y;
        } else {
            scrollBy(0, y);
            pendingOffset = 0;
        }
    }

    public void smoothScrollByY(int scrollY) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (smoothAnimator != null && smoothAnimator.isRunning()) {
            smoothAnimator.cancel();
        }
        // Animates the distance from 0 to scrollY and applies only the change since the last
        // frame, so scrolling done by other code in the meantime is kept. Example: with scrollY
        // 600, frames at 150 and 400 move the content by 150 and then by 250.
        smoothAnimator = ValueAnimator.ofInt(0, scrollY);
        smoothAnimator.setDuration(300);

        smoothAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(
                    getScrollX(),
                    (int) animation.getAnimatedValue() - lastValue + getScrollY());
                lastValue = (int) animation.getAnimatedValue();
            }
        });
        smoothAnimator.start();
    }

    /**
     * The scroller's limits are 0 to child size minus padded view size, floored at 0, so a child
     * smaller than the view gets no fling range. postInvalidate leads to computeScroll, which
     * advances the scroller.
     */
    public void fling(int vX, int vY) {
        if (getChildCount() > 0) {
            flinging = true;
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int bottom = getChildAt(0).getHeight();
            int right = getChildAt(0).getWidth();

            // 记录惯性滑动开始的坐标
            flingStartX = getScrollX();
            flingStartY = getScrollY();

            //惯性计算
            scroller.fling(
                    getScrollX(),
                    getScrollY(),
                    vX,
                    vY,
                    0,
                    Math.max(0, right - width),
                    0,
                    Math.max(0, bottom - height));
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the fling is done; each frame before that scrolls
        // to the scroller's position and posts another invalidate to keep stepping.
        if (scroller.computeScrollOffset()) {
            int startY = getScrollY(), startX = getScrollX();

            int endX = scroller.getCurrX();
            int endY = scroller.getCurrY();

            // 偏移y轴的距离，使其与上一次滑动保持连贯
            if (pendingOffset != 0)
                endY += pendingOffset;

            // 记录当前的目标位置
            flingStartX = scroller.getCurrX();
            flingStartY = scroller.getCurrY();

            scrollTo(endX, endY);
            postInvalidate();
        } else {
            // Runs once per fling and reports the whole fling as one scroll change, from the
            // scroller's start position to where the content ended.
            if (flinging) {
                pendingOffset = 0;
                flinging = false;
                onScrollChanged(getScrollX(), getScrollY(), scroller.getStartX(), scroller.getStartY());
            }
        }
    }

    public boolean isFlinging() {
        return flinging;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        child.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Margins are passed only as a size with UNSPECIFIED mode, so the parent's size does not
        // bound the child here either.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                lp.leftMargin + lp.rightMargin,
                MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                lp.topMargin + lp.bottomMargin,
                MeasureSpec.UNSPECIFIED);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            // Down is not intercepted, so children still receive it; it stops all motion and
            // records the start point for the slop test.
            case MotionEvent.ACTION_DOWN:
                // 打断动画
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (smoothAnimator != null && smoothAnimator.isRunning()) {
                    smoothAnimator.cancel();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                int dy = (int) Math.abs(ev.getY() - lastY);
                int dx = (int) Math.abs(curX - lastX);
                // Past the slop in either axis the gesture is taken over. lastX and lastY still
                // hold the down point, so the first move in onTouchEvent scrolls by the whole
                // distance from there.
                if (dy > touchSlop || dx > touchSlop) {
                    result = true;
                    dragging = true;
                    velocityTracker.addMovement(ev);
                    return true;
                }
                break;
        }

        if (!result)
            result = super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        float curX, curY;
        // Every event, down included, feeds the tracker that the UP branch reads.
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return result;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated for
                // fling because the scroll offset moves opposite to the finger: a finger moving up
                // gives a negative vy and a growing scrollY.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vy = (int) velocityTracker.getYVelocity();
                int vx = (int) velocityTracker.getXVelocity();

                if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                    fling(-vx, -vy);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                savedScrollX = getScrollX();
                savedScrollY = getScrollY();
                curX = ev.getX();
                curY = ev.getY();
                // Positive when the finger moves up or left, which matches the direction scrollBy
                // expects.
                float dy = lastY - curY;
                float dx = lastX - curX;
                if (!dragging && (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop)) {
                    dragging = true;
                }

                // lastX and lastY change only while dragging, so below the slop the distance keeps
                // growing from the earlier point until it crosses the slop.
                if (dragging) {
                    scrollBy((int) dx, (int) dy);
                    lastX = curX;
                    lastY = curY;
                }
                break;
            default:
                break;
        }
        result = super.onTouchEvent(ev);
        return result;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Without a child, scrolling is ignored. Each axis is clamped on its own, and super is
        // called only when the position actually changes.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            x = clampToRange(x, getWidth() - getPaddingRight() - getPaddingLeft(), child.getWidth());
            y = clampToRange(y, getHeight() - getPaddingBottom() - getPaddingTop(), child.getHeight());

            if (x != getScrollX() || y != getScrollY()) {
                super.scrollTo(x, y);
            }
        }
    }

    /**
     * init must run before any touch or fling, because the scroller and velocity tracker are
     * created there.
     */
    public FlingScrollLayout(Context context) {
        super(context);
        init(context);
    }
}
