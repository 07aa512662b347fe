/*
 * A RelativeLayout whose height is its width times heightRatio, with its children then laid out
 * inside that height; with no positive ratio it measures as a normal RelativeLayout.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vdm.app.comic.R.styleable;

public class DynamicHeightRelativeLayout extends RelativeLayout {

    private double heightRatio;
    private double widthRatio;

    public DynamicHeightRelativeLayout(Context context) {
        super(context);
    }

    public DynamicHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                styleable.AspectratioView);

        heightRatio = typedArray.getFloat(1, 0);
        widthRatio = typedArray.getFloat(0, 0);

        typedArray.recycle();
    }

    /**
     * requestLayout runs only when the ratio actually changes.
     */
    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            // The height spec reuses the width spec's mode, so a layout that is EXACTLY 400 wide
            // with ratio 0.5 is measured EXACTLY 200 tall, and its children are measured against
            // that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
