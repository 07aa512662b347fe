/*
 * Holds one filter option's id, title, group and three per-category status strings, read from a
 * JSON object by parse, which returns the same instance so calls can chain.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterBean implements Serializable {
    public String filter_id;
    public String filter_title;
    public String group_name;
    public String anime_status;
    public String comic_status;
    public String novel_status;

    public FilterBean parse(JSONObject jsonobj) throws JSONException {
        if (jsonobj == null) {
            return this;
        }
        // getString throws JSONException on any missing key, which leaves the fields read before
        // it set and the rest unchanged.
        filter_id = jsonobj.getString("filter_id");
        filter_title = jsonobj.getString("filter_title");
        group_name = jsonobj.getString("group_name");
        anime_status = jsonobj.getString("anime_status");
        comic_status = jsonobj.getString("comic_status");
        novel_status = jsonobj.getString("novel_status");
        return this;
    }
}
