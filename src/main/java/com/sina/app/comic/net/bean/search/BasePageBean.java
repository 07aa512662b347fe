/*
 * Paging fields shared by search result beans, which subclasses fill through parseObj.
 */
package com.sina.app.comic.net.bean.search;

import org.json.JSONObject;

public class BasePageBean {
    public String id;
    public int rows_total;
    public int page_num;
    public int page_total;
    public String keywords;
    public String type;
    public String name;
    public String req_time;
    public String cover;

    /**
     * Reads only the four paging keys, with missing ints becoming 0. It leaves id, keywords, type,
     * name and cover as they were.
     */
    public void parseObj(JSONObject object) {
        rows_total = object.optInt("rows_total");
        page_num = object.optInt("page_num");
        page_total = object.optInt("page_total");
        req_time = object.optString("req_time");
    }
}
