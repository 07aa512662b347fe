/*
 * A work tag holding status, id and name, each defaulting to an empty string.
 */
package com.sina.app.comic.net.bean.work;

import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品标签
 */

public class TagBean implements Serializable {
    public String status = "";
    public String tag_id = "";
    public String tag_name = "";

    /**
     * A null object keeps the defaults. Each key is read through JsonUtils.optStringOrEmpty, and
     * the bean returns itself for chaining.
     */
    public TagBean parse(JSONObject object) throws JSONException {
        if (object != null) {
            status = JsonUtils.optStringOrEmpty(object, "status");
            tag_id = JsonUtils.optStringOrEmpty(object, "tag_id");
            tag_name = JsonUtils.optStringOrEmpty(object, "tag_name");
        }
        return this;
    }
}
