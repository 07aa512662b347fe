package com.sina.app.comic.view.swipemenu;

/**
 * The menu of one row. It holds a single item; adding another replaces it.
 */
public class SwipeMenu {
    private SwipeMenuItem menuItem;

    public void addMenuItem(SwipeMenuItem item) {
        this.menuItem = item;
    }

    /**
     * @return the item, or null when none was added
     */
    public SwipeMenuItem getMenuItem() {
        return menuItem;
    }
}
