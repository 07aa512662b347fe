/*
 * Reading-history record for one work, extending BaseReadBean. parse fills the identity and
 * progress fields from a history row, and merge afterwards adds chapter-name fields taken from a
 * separate per-work object. Both return this so calls can chain.
 */
package com.sina.app.comic.net.bean;

import com.sina.app.comic.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInfoBean extends BaseReadBean {

    public String hash_key = "";

    public String last_version_id = "";
    public String last_chapter_id = "";
    public String read_num = "";
    public String update_time = "";

    public HistoryInfoBean merge(JSONObject jsonobj) throws JSONException {
        // merge with null returns the bean unchanged, which lets callers pass an optJSONObject
        // result straight in.
        if (jsonobj == null) {
            return this;
        }
        read_chapter_name = JsonUtils.optStringOrEmpty(jsonobj, "read_chapter_name");
        modify_chapter_name = JsonUtils.optStringOrEmpty(jsonobj, "modify_chapter_name");
        modify_chapter_update = JsonUtils.optStringOrEmpty(jsonobj, "modify_chapter_update");
        return this;
    }

    public HistoryInfoBean parse(JSONObject jsonobj) throws JSONException {
        if (jsonobj == null) {
            return this;
        }

        // The first id key present decides the type, checked in the order comic, anime, novel.
        // With none present, work_id and work_type keep their prior values.
        if (jsonobj.has("comic_id")) {
            work_id = jsonobj.getString("comic_id");
            work_type = "comic";
        } else if (jsonobj.has("anime_id")) {
            work_id = jsonobj.getString("anime_id");
            work_type = "anime";
        } else if (jsonobj.has("novel_id")) {
            work_id = jsonobj.getString("novel_id");
            work_type = "novel";
        }

        // The row's "read_id" becomes the inherited id, kept separate from work_id, which names
        // the work that was read.
        id = JsonUtils.optStringOrEmpty(jsonobj, "read_id");

        hash_key = JsonUtils.optStringOrEmpty(jsonobj, "hash_key");
        user_id = JsonUtils.optStringOrEmpty(jsonobj, "user_id");
        last_version_id = JsonUtils.optStringOrEmpty(jsonobj, "last_version_id");
        last_chapter_id = JsonUtils.optStringOrEmpty(jsonobj, "last_chapter_id");
        read_num = JsonUtils.optStringOrEmpty(jsonobj, "read_num");
        update_time = JsonUtils.optStringOrEmpty(jsonobj, "update_time");

        return this;
    }
}
