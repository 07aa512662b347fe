/*
 * A hot search keyword with its id and search count. parse fills it from one JSON object and
 * returns itself, so the call can be chained.
 */
package com.sina.app.comic.net.bean.search;

import org.json.JSONObject;

/**
 * 热词
 */
public class HotBean {

    public String keywords;
    public int keywords_id;
    public int search_num;

    public HotBean parse(JSONObject jsonObject){
        keywords = jsonObject.optString("keywords");
        keywords_id = jsonObject.optInt("keywords_id");
        search_num = jsonObject.optInt("search_num");
        return this;
    }

}
