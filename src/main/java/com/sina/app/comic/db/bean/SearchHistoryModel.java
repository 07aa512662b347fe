package com.sina.app.comic.db.bean;

import com.orm.SugarRecord;

/**
 * One search keyword the user entered; newer entries have higher ids.
 */
public class SearchHistoryModel extends SugarRecord {

    private String searchContent;

    public SearchHistoryModel() {
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
