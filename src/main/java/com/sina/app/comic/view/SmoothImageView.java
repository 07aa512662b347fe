package com.sina.app.comic.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-screen image that can grow out of a thumbnail and shrink back into it. setStartBounds gives
 * the thumbnail's size and screen position; startEnterTransform animates from there to the image
 * fitted in this view on a darkening background, startExitTransform the other way. The animation
 * is posted, so the listener may be set right after the start call; it receives
 * STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT when the animation ends.
 */
public class SmoothImageView extends ImageView {
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;
    private static final long DURATION = 300;

    private int startWidth;
    private int startHeight;
    private int startX;
    private int startY;

    private int transformState;
    /** 0 = at the thumbnail, 1 = fitted in the view. */
    private float progress;
    private ImageTransformListener transformListener;

    private final Matrix drawMatrix = new Matrix();
    private final int[] location = new int[2];

    public interface ImageTransformListener {
        void onTransformComplete(int mode);
    }

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param width  thumbnail width
     * @param height thumbnail height
     * @param x      thumbnail left on screen
     * @param y      thumbnail top on screen
     */
    public void setStartBounds(int width, int height, int x, int y) {
        startWidth = width;
        startHeight = height;
        startX = x;
        startY = y;
    }

    public void startEnterTransform() {
        transformState = STATE_TRANSFORM_IN;
        progress = 0f;
        post(transformTask);
        invalidate();
    }

    public void startExitTransform() {
        transformState = STATE_TRANSFORM_OUT;
        progress = 1f;
        post(transformTask);
        invalidate();
    }

    public void setOnTransformListener(ImageTransformListener listener) {
        this.transformListener = listener;
    }

    private final Runnable transformTask = new Runnable() {
        @Override
        public void run() {
            runTransform();
        }
    };

    private void runTransform() {
        final int state = transformState;
        if (state == 0) {
            return;
        }
        ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_TRANSFORM_IN) {
                    // once in, it draws as a plain ImageView again
                    transformState = 0;
                    invalidate();
                }
                if (transformListener != null) {
                    transformListener.onTransformComplete(state);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (transformState == 0) {
            super.onDraw(canvas);
            return;
        }

        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.argb((int) (255 * progress), 0, 0, 0));

        getLocationOnScreen(location);
        RectF from = new RectF(startX - location[0], startY - location[1],
                startX - location[0] + startWidth, startY - location[1] + startHeight);
        Drawable drawable = getDrawable();
        int dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        RectF to = new RectF(0, 0, width, height);
        if (dw > 0 && dh > 0) {
            // the image fitted in the view
            float scale = Math.min((float) width / dw, (float) height / dh);
            float w = dw * scale;
            float h = dh * scale;
            to.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        RectF frame = new RectF(
                from.left + (to.left - from.left) * progress,
                from.top + (to.top - from.top) * progress,
                from.right + (to.right - from.right) * progress,
                from.bottom + (to.bottom - from.bottom) * progress);

        if (dw <= 0 || dh <= 0) {
            return;
        }
        // The image fills the frame and is cropped to it, as the thumbnail was.
        float scale = Math.max(frame.width() / dw, frame.height() / dh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(frame.centerX() - dw * scale / 2, frame.centerY() - dh * scale / 2);
        Rect oldBounds = drawable.copyBounds();
        int save = canvas.save();
        canvas.clipRect(frame);
        canvas.concat(drawMatrix);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        canvas.restoreToCount(save);
    }
}
