package com.sina.app.comic.view.swipemenu;

/**
 * Fills the swipe menu of a row when the row's view is created.
 */
public interface SwipeMenuCreator {

    /**
     * @param menu     the row's menu; a row whose menu gets no item has no swipe menu
     * @param viewType the row's view type
     */
    void onCreateMenu(SwipeMenu menu, int viewType);
}
