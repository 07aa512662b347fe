/*
 * Callback that reports a tap on a list row by its adapter position.
 */
package com.sina.app.comic.view.swipemenu;

/**
 * Item点击
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
