/*
 * Click listener that routes any click it receives to FeedChildFragment.onBannerCloseClicked along
 * with the clicked view.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

final class FeedChildClickListener implements View.OnClickListener {
    private final FeedChildFragment fragment;

    private FeedChildClickListener(FeedChildFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedChildFragment fragment) {
        return new FeedChildClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The listener keeps no state besides the fragment given to create.
        fragment.onBannerCloseClicked(view);
    }
}
