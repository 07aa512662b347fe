/*
 * Runnable that, each time it runs, calls FeedChildFragment.hideNewsBar on the fragment supplied
 * to create.
 */
package com.sina.app.comic.ui.fragment;

final class FeedChildRefreshRunnable implements Runnable {
    private final FeedChildFragment fragment;

    private FeedChildRefreshRunnable(FeedChildFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FeedChildFragment fragment) {
        return new FeedChildRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        // No state besides the fragment reference.
        fragment.hideNewsBar();
    }
}
