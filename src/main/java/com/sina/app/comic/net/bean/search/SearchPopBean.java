/*
 * A simple pop-up item: its text and a flag for whether it is the selected position, exposed
 * through getters and setters.
 */
package com.sina.app.comic.net.bean.search;

public class SearchPopBean {

    private String popItem;
    private boolean selectPosition;

    public String getPopItem() {
        return popItem;
    }

    public boolean isSelectPosition() {
        return selectPosition;
    }

    public void setPopItem(String popItem) {
        this.popItem = popItem;
    }

    public void setSelectPosition(boolean selectPosition) {
        this.selectPosition = selectPosition;
    }
}
