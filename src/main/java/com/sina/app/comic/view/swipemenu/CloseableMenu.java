package com.sina.app.comic.view.swipemenu;

/**
 * 可关闭的菜单
 *
 */
public interface CloseableMenu {

    /**
     * 关掉
     */
    void close();
}
