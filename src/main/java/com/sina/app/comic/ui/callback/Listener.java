package com.sina.app.comic.ui.callback;

/**
 * 空标记接口
 */
public interface Listener {

}
