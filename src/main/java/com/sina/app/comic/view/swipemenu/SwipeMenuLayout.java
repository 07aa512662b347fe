/*
 * Wraps one row so its content view is laid out at the row's width and the SwipeMenuView sits just
 * past its right edge; the layout's own horizontal scroll offset, from 0 to the menu's measured
 * width, decides how much menu shows. onInterceptTouchEvent and onTouchEvent share the down
 * position, the drag flag and the tap-to-close flag to tell a tap from a sideways drag, and
 * endGesture clears them after each gesture. Settling runs through smoothScrollTo and an
 * OverScroller that computeScroll steps each frame; open holds the target of the last settle or
 * reset, not the current offset.
 */
package com.sina.app.comic.view.swipemenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Row wrapper: the row's content fills the width and the menu waits to its right. Dragging the row
 * to the left scrolls the menu in; on release the row settles open or closed, by fling direction
 * or by whether the menu is more than half shown. While the menu is open, a tap on the content
 * closes it instead of clicking the row.
 */
public class SwipeMenuLayout extends FrameLayout implements SwipeMenuBridge {
    /**
     * Milliseconds for every settle animation, whatever the distance left to cover.
     */
    private static final int SETTLE_DURATION = 250;

    private final View contentView;
    private final SwipeMenuView menuView;
    private final OverScroller scroller;
    /**
     * Pixels a finger must move sideways before a drag starts; taken from the system so it follows
     * the screen density.
     */
    private final int touchSlop;
    /**
     * Pixels per second a release must exceed, left or right, to count as a fling instead of
     * falling back to the half-shown rule.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;

    private boolean open;
    private boolean dragging;
    /**
     * Set on a down that lands on the visible content while the menu is open; the matching up then
     * closes the menu instead of clicking.
     */
    private boolean closeOnTap;
    private float downX;
    private float downY;
    private float lastX;

    public SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        addView(contentView);
        addView(menuView);
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    @Override
    public boolean isMenuOpen() {
        return open;
    }

    @Override
    public void close() {
        // Settles to offset 0 with an animation; isMenuOpen turns false at once, before the row
        // has moved.
        smoothScrollTo(0);
    }

    private void openMenu() {
        smoothScrollTo(menuView.getMeasuredWidth());
    }

    /**
     * Shows the row closed at once, for a row that is being bound to other data.
     */
    public void reset() {
        // Stops a running settle first, otherwise computeScroll would keep moving the freshly
        // bound row toward the old target.
        scroller.abortAnimation();
        open = false;
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        open = x > 0;
        // Animates from the current offset by the remaining distance: at offset 120 with target
        // 200 it scrolls 80 pixels in 250 ms.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SETTLE_DURATION);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // True while the settle runs; each frame applies its position and asks for another frame
        // until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content decides the row's height; the menu is then measured at its natural width and
        // forced to exactly that height, while the row takes the full width offered.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        contentView.layout(0, 0, width, height);
        // The menu starts at x = width, outside the row, and comes into view only as the scroll
        // offset grows.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }

    private void dragBy(float dx) {
        // A finger moving left gives a negative dx and so a larger offset, clamped to 0..menu
        // width: menu 200, offset 150 and a move of -80 give 230, kept at 200.
        int x = (int) (getScrollX() - dx);
        scrollTo(Math.max(0, Math.min(x, menuView.getMeasuredWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // With the menu open, a press on the visible part of the content only closes it.
                closeOnTap = open && ev.getX() < getWidth() - getScrollX();
                // Intercepting the down keeps the content from seeing any of this press.
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                return startDragIfSideways(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A drag needs more than the slop sideways and more sideways than vertical movement: 20 px
        // across and 5 px down with a slop of 8 starts it, 20 across and 30 down does not.
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            lastX = ev.getX();
            scroller.abortAnimation();
            if (getParent() != null) {
                // Keeps the parent list from taking the gesture for its own vertical scroll once
                // the row is dragging.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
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
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfSideways(ev)) {
                    // the row's own press and click are dropped once the drag starts
                    cancelPress(ev);
                }
                if (dragging) {
                    dragBy(ev.getX() - lastX);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second; a negative x velocity is a leftward fling,
                    // which opens the menu.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    if (velocityX < -minFlingVelocity) {
                        openMenu();
                    } else if (velocityX > minFlingVelocity) {
                        close();
                    } else if (getScrollX() > menuView.getMeasuredWidth() / 2) {
                        openMenu();
                    } else {
                        close();
                    }
                    endGesture();
                    return true;
                }
                if (closeOnTap) {
                    // Cancels the layout's own pending press so this up does not click the row.
                    cancelPress(ev);
                    close();
                    endGesture();
                    return true;
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag has no usable velocity, so only the half-shown rule
                    // decides.
                    if (getScrollX() > menuView.getMeasuredWidth() / 2) {
                        openMenu();
                    } else {
                        close();
                    }
                }
                endGesture();
                break;
            default:
                break;
        }
        // Claiming the down keeps the rest of the gesture coming here, and a pending tap-to-close
        // claims each event until endGesture clears it.
        return super.onTouchEvent(ev) || closeOnTap || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private void cancelPress(MotionEvent ev) {
        // A copy with its action changed to cancel clears the press state through the FrameLayout
        // handling without altering the real event; the copy is recycled right after.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void endGesture() {
        dragging = false;
        closeOnTap = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
