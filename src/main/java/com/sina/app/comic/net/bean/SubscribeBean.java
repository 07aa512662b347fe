/*
 * Represents one subscription record. parse copies its ids, the linked work, the last-read
 * position and the latest-update position from JSON into this bean and its BaseReadBean fields. It
 * returns this, so it can be chained after construction.
 */
package com.sina.app.comic.net.bean;

import com.sina.app.comic.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅信息
 */
public class SubscribeBean extends BaseReadBean {

    public String read_time;
    public String read_version_id;

    public String fav_hash;
    public String object;
    public String read_chapter_id;

    /**
     * 更新的话
     */
    public String modify_chapter_id;
    public String modify_version_id;
    public String read_status;//1新

    /**
     * Only the exact string "1" counts as new; null, "" or "0" all return false.
     */
    public boolean isNew() {
        if ("1".equals(read_status)) {
            return true;
        }
        return false;
    }

    public SubscribeBean parse(JSONObject data) throws JSONException {
        if (data == null) {
            // A null object leaves every field unset and still returns this.
            return this;
        }
        // fav_id is the only required key here: getString throws JSONException if it is missing,
        // aborting the rest of the parse.
        id = data.getString("fav_id");
        fav_hash = JsonUtils.optStringOrEmpty(data, "fav_hash");
        user_id = JsonUtils.optStringOrEmpty(data, "user_id");
        object = JsonUtils.optStringOrEmpty(data, "object");
        work_id = JsonUtils.optStringOrEmpty(data, "object_id");
        work_type = JsonUtils.optStringOrEmpty(data, "object_type");

        read_version_id = JsonUtils.optStringOrEmpty(data, "read_version_id");
        read_chapter_id = JsonUtils.optStringOrEmpty(data, "read_chapter_id");
        read_chapter_name = JsonUtils.optStringOrEmpty(data, "read_chapter_name");
        read_time = JsonUtils.optStringOrEmpty(data, "read_time");

        modify_version_id = JsonUtils.optStringOrEmpty(data, "modify_version_id");
        modify_chapter_id = JsonUtils.optStringOrEmpty(data, "modify_chapter_id");
        modify_chapter_name = JsonUtils.optStringOrEmpty(data, "modify_chapter_name");
        // The JSON key modify_time is stored in modify_chapter_update.
        modify_chapter_update = JsonUtils.optStringOrEmpty(data, "modify_time");

        read_status = JsonUtils.optStringOrEmpty(data, "read_status");

        is_hot = JsonUtils.optStringOrEmpty(data, "is_hot");

        return this;
    }
}
