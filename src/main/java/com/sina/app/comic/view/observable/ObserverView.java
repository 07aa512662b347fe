/*
 * Routes each touch in this container to a header view and a scrolling view itself, and always
 * claims the event. On down it refreshes the host's current page and syncs the other pages if the
 * host's scroll position changed since the last gesture. It then uses the header's translated
 * bottom to decide whether the header shares the gesture, shifting header events by the
 * translation. requestCancel sends the header a single cancel later in the gesture. Both views
 * must be set before touches arrive.
 */
package com.sina.app.comic.view.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.app.comic.base.observable.ScrollObserver;

public class ObserverView extends FrameLayout {
    private boolean cancelRequested = false;//在完成此次事件后还原状态
    private boolean headerTouched = false;//是否当前手势位于mHeaderView
    private ScrollObserver host;
    private View headerView;
    private View scrollView;
    private int lastState = 0; //前一次事件的header状态

    public ObserverView(Context context) {
        this(context, null);
    }

    public ObserverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObserverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void requestCancel() {
        cancelRequested = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Read once per event, so the shift applied and the shift undone below use the same value.
        float translationY = headerView.getTranslationY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //事件前更新fragment状态
            headerTouched = false;
            cancelRequested = false;
            cancelSent = false;
            host.refreshCurrentFragment();
            if (lastState != host.getScrollY()) {
                host.syncOtherFragments();
            }
            lastState = host.getScrollY();

            // The header area ends at its layout bottom plus its translation; for example, a
            // bottom of 400 and a translation of -150 means touches above y=250 hit the header.
            if (ev.getY() < (headerView.getBottom() + translationY)) {
                headerTouched = true;
                ev.offsetLocation(0, -translationY);
                headerView.dispatchTouchEvent(ev);//此次手势一直由mHeaderView处理
                ev.offsetLocation(0, translationY);

                // Returns before the scroll view sees the down, so it only gets the later events
                // of this gesture.
                if (host.isHeaderCollapsed())//header已收缩时，不再把此事件分发给scrollView
                    return true;
            }

            scrollView.dispatchTouchEvent(ev);

        } else {
            if (headerTouched) {
                ev.offsetLocation(0, -translationY);
                if (cancelRequested) {
                    // cancelSent lets only one cancel reach the header per gesture; the next down
                    // clears it.
                    if (!cancelSent) {
                        //cancel需要保证down和cancel的坐标一致
                        //保证后续事件不会再传递给mHeaderView
                        int action = ev.getAction();
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        headerView.dispatchTouchEvent(ev);
                        // The original action is restored so the scroll view still receives the
                        // real event.
                        ev.setAction(action);
                        cancelSent = true;
                    }
                } else {
                    headerView.dispatchTouchEvent(ev);
                }

                ev.offsetLocation(0, translationY);
            }

            scrollView.dispatchTouchEvent(ev);
        }

        return true;
    }

    boolean cancelSent;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof ScrollObserver) {
            host = (ScrollObserver) getContext();
        } else {
            // Thrown on attach when the context does not implement ScrollObserver.
            throw new RuntimeException("Activity should be ObserverActivity");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        host = null;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }
}
