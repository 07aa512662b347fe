/*
 * Popup dismiss listener that calls FeedFragment.setArrowDown whenever the popup it is attached to
 * is dismissed.
 */
package com.sina.app.comic.ui.fragment;

import android.widget.PopupWindow;

final class FeedFragmentDismissListener implements PopupWindow.OnDismissListener {
    private final FeedFragment fragment;

    private FeedFragmentDismissListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public static PopupWindow.OnDismissListener create(FeedFragment fragment) {
        return new FeedFragmentDismissListener(fragment);
    }

    @Override
    public void onDismiss() {
        // Holds only the fragment reference given to create.
        fragment.setArrowDown();
    }
}
