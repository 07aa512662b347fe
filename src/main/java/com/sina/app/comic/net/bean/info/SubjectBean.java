/*
 * Holds one subject filter title read from a JSONObject, which is "" when the object is null or
 * has no such key.
 */
package com.sina.app.comic.net.bean.info;

import org.json.JSONObject;

/**
 * 题材
 */
public class SubjectBean {

    public String filter_title = "";

    public void parse(JSONObject object) {
        if (object != null) {
            filter_title = object.optString("filter_title");
        }
    }
}
