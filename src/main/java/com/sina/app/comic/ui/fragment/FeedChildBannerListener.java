/*
 * Adapts FlyBanner page-selection callbacks to FeedChildFragment by passing the selected index on
 * to onBannerClicked.
 */
package com.sina.app.comic.ui.fragment;

import com.sina.app.comic.view.FlyBanner;

final class FeedChildBannerListener implements FlyBanner.FlyBannerListener {
    private final FeedChildFragment fragment;

    private FeedChildBannerListener(FeedChildFragment fragment) {
        this.fragment = fragment;
    }

    public static FlyBanner.FlyBannerListener create(FeedChildFragment fragment) {
        return new FeedChildBannerListener(fragment);
    }

    @Override
    public void onPageSelected(int i) {
        // The index goes through unchanged. The only state held is the fragment reference.
        fragment.onBannerClicked(i);
    }
}
