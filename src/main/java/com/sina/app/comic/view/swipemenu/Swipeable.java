/*
 * Marks a view or row that reports whether swiping is enabled.
 */
package com.sina.app.comic.view.swipemenu;

public interface Swipeable {

    boolean isSwipeEnabled();

}
