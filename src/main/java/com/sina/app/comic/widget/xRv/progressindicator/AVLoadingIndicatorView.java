package com.sina.app.comic.widget.xRv.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Loading indicator: the platform's indeterminate spinner, sized by setDefSize (default 30dp)
 * unless the layout gives an exact size.
 */
public class AVLoadingIndicatorView extends ProgressBar {
    private int defSize;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    }

    /** Size in pixels used when the layout does not fix one. */
    public void setDefSize(int px) {
        defSize = px;
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defSize, widthMeasureSpec), resolveSize(defSize, heightMeasureSpec));
    }
}
