/*
 * Click listener that forwards the clicked view to FeedFragment.onAllInfoClick, holding only the
 * fragment passed to create.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

final class FeedFragmentClickListener implements View.OnClickListener {
    private final FeedFragment fragment;

    private FeedFragmentClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedFragment fragment) {
        return new FeedFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Each click is forwarded, with no filtering by view id.
        fragment.onAllInfoClick(view);
    }
}
