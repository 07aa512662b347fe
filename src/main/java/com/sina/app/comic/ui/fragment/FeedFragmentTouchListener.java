/*
 * Touch listener that delegates every touch event on its view to FeedFragment.onPopupTouch.
 */
package com.sina.app.comic.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

final class FeedFragmentTouchListener implements View.OnTouchListener {
    private final FeedFragment fragment;

    private FeedFragmentTouchListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(FeedFragment fragment) {
        return new FeedFragmentTouchListener(fragment);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The fragment's return value is passed back as is, so it decides whether the event counts
        // as consumed.
        return fragment.onPopupTouch(view, motionEvent);
    }
}
