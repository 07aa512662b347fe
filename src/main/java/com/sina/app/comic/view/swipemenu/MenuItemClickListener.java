package com.sina.app.comic.view.swipemenu;

/**
 * The menu passed in lets the receiver close it after handling the click.
 */
public interface MenuItemClickListener {

    /**
     * 菜单点击
     *
     * @param menu     可以关闭的菜单
     * @param position item的位置
     */
    void onMenuItemClick(CloseableMenu menu, int position);
}
