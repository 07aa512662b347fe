package com.sina.app.comic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that tells its listener when a finger goes down anywhere on the pages, before the
 * pages themselves see the touch.
 */
public class MySubscribeViewPager extends ViewPager {
    private OnPageTouchListener listener;

    public interface OnPageTouchListener {
        void onTouch(MotionEvent event);
    }

    public MySubscribeViewPager(Context context) {
        super(context);
    }

    public MySubscribeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnPageTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
