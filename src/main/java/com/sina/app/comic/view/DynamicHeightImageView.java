/*
 * An ImageView whose measured size comes from a ratio, set in XML or in code, rather than from its
 * image.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vdm.app.comic.R.styleable;

/**
 * 动态宽高比ImageView
 */
public class DynamicHeightImageView extends ImageView {

    private double heightRatio;
    private double widthRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.AspectratioView);
        // Index 1 holds the height ratio and index 0 the width ratio; a missing attribute gives 0,
        // which turns that ratio off.
        heightRatio = typedArray.getFloat(1, 0);
        widthRatio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When both ratios are 1, the view is a square whose side is the smaller spec size, so
        // specs of 300 and 200 give 200 x 200.
        if (heightRatio == 1 && widthRatio == 1) {
            int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
            int min = widthMeasureSize <= heightMeasureSize ? widthMeasureSize : heightMeasureSize;
            setMeasuredDimension(min, min);
            return;
        }
        // heightRatio takes priority over widthRatio. The spec size is used whatever its mode, so
        // a width of 300 with ratio 1.5 gives 300 x 450.
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else if (widthRatio > 0.0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * widthRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
