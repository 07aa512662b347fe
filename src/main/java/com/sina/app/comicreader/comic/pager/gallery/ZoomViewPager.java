package com.sina.app.comicreader.comic.pager.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the page-mode reader. Taps on a page arrive as centre, left and right clicks: left and
 * right turn to the previous and next page, centre locks the pager. While locked the pages ignore
 * touches; the finger lifting from the next touch unlocks it. Every lock change, including one set
 * from outside with setLock, is reported to the GalleryListener (true = locked).
 */
public class ZoomViewPager extends ViewPager {
    private GalleryListener listener;
    private boolean locked;

    public interface GalleryListener {
        void onStateChanged(boolean scrolled);
    }

    public ZoomViewPager(Context context) {
        super(context);
    }

    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    public void setLock(boolean lock) {
        locked = lock;
        if (listener != null) {
            listener.onStateChanged(lock);
        }
    }

    public void onCenterClick() {
        setLock(true);
    }

    public void onLeftClick() {
        if (!locked && getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    public void onRightClick() {
        if (!locked && getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointer index lost after a pinch on a page
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setLock(false);
            }
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
