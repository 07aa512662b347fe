package com.sina.app.comic.net.bean.info;

import org.json.JSONObject;

/**
 * One entry of the feed's "data" array, pointing at a work or a news item by type and id.
 */
public class FeedBean {

    public String feed_obj_type = "";
    public String feed_obj_id = "";
    public String title = "";
    public String create_time = "";
    public int product_nums;

    /**
     * A null object leaves the "" defaults, so the type never reads as null.
     */
    public void parse(JSONObject object) {
        if (object != null) {
            feed_obj_type = object.optString("feed_obj_type");
            feed_obj_id = object.optString("feed_obj_id");
            title = object.optString("title");
            create_time = object.optString("create_time");
            product_nums = object.optInt("product_nums");
        }
    }
}
