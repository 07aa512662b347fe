/*
 * Click listener that passes the clicked view to FeedFragment.onPrivateFeedRequested, holding no
 * state besides the fragment given to create.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

final class FeedFragmentSecondClickListener implements View.OnClickListener {
    private final FeedFragment fragment;

    private FeedFragmentSecondClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedFragment fragment) {
        return new FeedFragmentSecondClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Every click is forwarded unchanged.
        fragment.onPrivateFeedRequested(view);
    }
}
