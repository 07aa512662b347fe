package com.sina.app.comic.net.base;

/**
 * A list row that can be ticked in a list's select mode.
 */
public class SelectableBean {
    public boolean isSelcted;
}
