/*
 * Contract between pager pages and their host: pages report scroll and query the shared header's
 * position and limits.
 */
package com.sina.app.comic.base.observable;

public interface ScrollObserver {
    int getHeaderHeight();

    void onScrollChanged(int y, int dy, int type);

    int getScrollY();

    int getMaxScrollY();

    boolean isHeaderCollapsed();

    int getTotalHeight();

    void syncOtherFragments();

    void refreshCurrentFragment();
}
