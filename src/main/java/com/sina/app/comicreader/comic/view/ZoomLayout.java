/*
 * Adds pinch and double-tap zoom, tap-to-page navigation and a lock mode on top of
 * FlingScrollLayout's scrolling. Zoom works in two places together: applyScale lays the child out
 * at its measured size times the scale, so the scroll limits grow, and dispatchDraw scales the
 * canvas by the same factor. scaleTo keeps the gesture focus fixed using the state saved by
 * saveStartState, which the scale and double-tap listeners call before zooming. Once neither a
 * pinch nor a scale animation is active, onSettled is posted for subclasses, and onLockChanged
 * reports each lock change.
 */
package com.sina.app.comicreader.comic.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

abstract class ZoomLayout extends FlingScrollLayout {
    private final float doubleTapScale = 2.5f;
    private final float defaultScale = 1.0f;
    /**
     * Gives 3.125 as the upper limit for pinching; releasing a pinch above 2.5 animates back down
     * to 2.5.
     */
    private final float maxScale = 1.0f * doubleTapScale * 1.25f;
    private final float minScale = 0.75f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PointF focusPoint;

    private float startScale;
    private int startScrollX, startScrollY;
    private float focusX, focusY;
    private boolean doubleTapped;
    private boolean scaling;
    private boolean animating;
    private float scale = 1.0f;
    private boolean locked = false;

    public ZoomLayout(Context context) {
        super(context);
        initDetectors();
    }

    private void initDetectors() {
        focusPoint = new PointF();
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /**
     * At or above 1 the child is laid out enlarged. Below 1 it returns to its measured size, but
     * only if it was enlarged before, and the canvas scaling in dispatchDraw then shrinks the
     * drawing.
     */
    private void applyScale(float sc) {
        if (sc >= 1.0f) {
            getChildAt(0).layout(0, 0,
                    Math.round(getChildAt(0).getMeasuredWidth() * (sc)),
                    Math.round(getChildAt(0).getMeasuredHeight() * (sc)));
        } else {
            if (getChildAt(0).getWidth() > getChildAt(0).getMeasuredWidth())
                getChildAt(0).layout(0, 0,
                        getChildAt(0).getMeasuredWidth(),
                        Math.round(getChildAt(0).getMeasuredHeight()));
        }
    }

    private void saveStartState(float sc, int scrollX, int scrollY, float focusX, float focusY) {
        this.startScale = sc;
        this.startScrollX = scrollX;
        this.startScrollY = scrollY;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    /**
     * Checks again when it runs, since a pinch or animation can start between the post and the
     * run.
     */
    Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBusy())
                onSettled();
        }
    };

    private void scheduleSettle() {
        if (!isBusy()) {
            // Removing the callback first keeps at most one settle pending.
            removeCallbacks(settleRunnable);
            post(settleRunnable);
        }
    }

    abstract void onSettled();

    abstract void onLockChanged(boolean lock);

    public boolean isBusy() {
        return scaling || animating;
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            scheduleSettle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
            scheduleSettle();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * animating is set before start so touches are cancelled at once; the listener clears it on
     * end or cancel and then schedules a settle.
     */
    private void animateScale(float scale) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(this.scale, scale);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleTo((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * 拉伸到指定比例
     *
     * @param scale 比例
     */
    private void scaleTo(float scale) {
        {
            scale = Math.max(minScale, scale);
            scale = Math.min(scale, maxScale);
        }

        if (this.scale == scale) return;
        applyScale(scale);

        // Keeps the content point under the focus fixed: focus plus start scroll is that point's
        // position at startScale, which is rescaled to the new scale before the focus is
        // subtracted. Example: focus 500, start scroll 0, start scale 1, new scale 2 gives a
        // scroll of 1000 - 500 = 500.
        int scrolleToX = (int) ((focusX + startScrollX) * scale / startScale - focusX);
        int scrolleToY = (int) ((focusY + startScrollY) * scale / startScale - focusY);

        // Limits the vertical offset so the bottom of the view does not pass the child's height
        // times the scale; scrollTo then clamps both axes again.
        if (getHeight() + scrolleToY > getChildAt(0).getHeight() * scale)
            scrolleToY = (int) (getChildAt(0).getHeight() * scale - getHeight());

        scrollTo(scrolleToX, scrolleToY);
        postInvalidate();

        // Stored only after scrolling, and the early return above compares against this previous
        // value.
        this.scale = scale;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();

        // Below 1 the narrower drawing is centred by moving it right by half the width it lost.
        // Example: width 1000 at scale 0.75 moves it by 125 pixels.
        if (scale < 1.0f) {
            canvas.translate((1.0f - scale) * getWidth() / 2, 0);
        }

        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);

        canvas.restore();
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super places the child at its measured size, so the zoomed size is applied again after
        // every layout pass.
        applyScale(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        // The detectors see CANCEL and drop the gesture in progress; result stays true and super
        // is not called, so the content does not scroll.
        if (animating) {
            // 如果正在缩放，请忽略其他事件
            ev.setAction(MotionEvent.ACTION_CANCEL);
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);
        } else {
            // While locked, every event is consumed with no zoom or scroll until the finger lifts,
            // and lifting unlocks.
            if (locked) {
                // unlock
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    locked = false;
                    onLockChanged(locked);
                }
            } else {
                scaleDetector.onTouchEvent(ev);
                if (scaling) {
                    // 正在缩放时请忽略其它事件
                    if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        scaling = false;
                        if (scale < 1.0f) {
                            animateScale(1.0f);
                        } else if (scale > defaultScale * doubleTapScale) {
                            animateScale(defaultScale * doubleTapScale);
                        } else {
                            scheduleSettle();
                        }
                    }
                    result = true;
                } else {
                    // During a fling the gesture detector is skipped, so taps and double taps are
                    // not detected, but dragging still reaches the scroller.
                    if (isFlinging()) {
                        result = super.onTouchEvent(ev);
                    } else {
                        gestureDetector.onTouchEvent(ev);
                        result = super.onTouchEvent(ev);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets the lock directly and always notifies, even when the value does not change.
     */
    public void setLock(boolean lock) {
        locked = lock;
        onLockChanged(lock);
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A factor of 1.0 is skipped. The new scale is startScale, saved at the start of the
            // pinch, times the factor, and scaleTo clamps it.
            if (detector.getScaleFactor() != 1.0f) {
                scaleTo(startScale * detector.getScaleFactor());
            }
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Saving the scroll and focus here lets scaleTo keep the pinch focus fixed, and
            // setting scaling makes onTouchEvent stop passing events on to the scroller.
            saveStartState(scale, getScrollX(), getScrollY(), detector.getFocusX(), detector.getFocusY());
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Any scale other than 1 zooms back to 1, and scale 1 zooms to 2.5; either way the
            // zoom is centred on the tap point.
            if (!locked) {
                doubleTapped = true;
                saveStartState(scale, getScrollX(), getScrollY(), e.getX(), e.getY());
                if (scale != defaultScale)
                    animateScale(defaultScale);
                else
                    animateScale(defaultScale * doubleTapScale);
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (!locked) {
                // The view is split into thirds. A tap in the top third scrolls back by two thirds
                // of the height. A tap in the left or right third below that scrolls forward by
                // the same amount. The remaining middle column below the top third locks.
                int leftWidth = getWidth() / 3;
                int topWidth = getHeight() / 3;
                Rect bounds = new Rect(leftWidth, topWidth, getWidth() - leftWidth, getHeight() - topWidth);
                if (event.getY() < topWidth) {
                    smoothScrollByY((int) (-getHeight() * 2.0f / 3));
                } else if (event.getX() < leftWidth || event.getX() > (getWidth() - leftWidth)) {
                    smoothScrollByY((int) (getHeight() * 2.0f / 3));
                } else {
                    locked = true;
                    onLockChanged(locked);
                }
            } else {
                // A confirmed tap while already locked keeps the lock and reports it again.
                locked = true;
                onLockChanged(locked);
            }
            return false;
        }
    }
}
