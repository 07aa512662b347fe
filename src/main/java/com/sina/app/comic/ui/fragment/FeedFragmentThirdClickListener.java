/*
 * Click listener that hands the clicked view to FeedFragment.openLoginActivity, holding only the
 * fragment supplied to create.
 */
package com.sina.app.comic.ui.fragment;

import android.view.View;

final class FeedFragmentThirdClickListener implements View.OnClickListener {
    private final FeedFragment fragment;

    private FeedFragmentThirdClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FeedFragment fragment) {
        return new FeedFragmentThirdClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Each click is forwarded without checks.
        fragment.openLoginActivity(view);
    }
}
