package com.sina.app.comic.view.swipemenu;

/**
 * What a menu view needs from the row holding it: whether the menu is open, and closing it.
 */
public interface SwipeMenuBridge extends CloseableMenu {

    boolean isMenuOpen();
}
