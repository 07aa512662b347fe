/*
 * Stops the pager from taking over a gesture that begins over the collapsible header. On down it
 * compares the touch y with the header's visible height, which is the header height minus the
 * host's scroll offset. While the flag is set, interception returns false so the child keeps the
 * gesture; otherwise the base pager decides.
 */
package com.sina.app.comic.view.observable;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sina.app.comic.base.observable.ScrollObserver;

public class ObserverViewPager extends ViewPager {
    private boolean interceptHeader;
    private ScrollObserver host;

    public ObserverViewPager(Context context) {
        this(context, null);
    }

    public ObserverViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof ScrollObserver) {
            host = (ScrollObserver) getContext();
        } else {
            throw new RuntimeException("Activity should be ObserverActivity");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        host = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (host != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    interceptHeader = false;
                    // For example, with a header of 300 and a scroll of 120, downs above y=180 are
                    // never taken for paging.
                    if (ev.getY() < (host.getHeaderHeight() - host.getScrollY())) {
                        interceptHeader = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The flag is reset on down and cleared on up or cancel, so it holds for the whole gesture.
                    interceptHeader = false;
                    break;
            }
        }

        return interceptHeader ? false : super.onInterceptTouchEvent(ev);
    }
}
