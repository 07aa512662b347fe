/*
 * Friend entry filled by two calls: parseData reads the follow relation, then parseUser reads the
 * profile and substitutes defaults for empty values.
 */
package com.sina.app.comic.net.bean;

import com.sina.app.comic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyFriendItemBean implements Serializable {

    public String follow_status = "";
    public String follow_uid = "";

    public String user_id = "";
    public String fav_num = "";
    public String user_avatar = "";
    public String user_gender = "";
    public String user_nickname = "";

    /**
     * Neither method checks for null, so the caller must supply a non-null object.
     */
    public void parseData(JSONObject jsonobj) {
        follow_status = jsonobj.optString("follow_status");
        follow_uid = jsonobj.optString("follow_uid");
    }

    public void parseUser(JSONObject jsonobj) {
        user_id = jsonobj.optString("user_id");
        fav_num = jsonobj.optString("fav_num");

        user_avatar = jsonobj.optString("user_avatar");
        user_gender = jsonobj.optString("user_gender");
        user_nickname = jsonobj.optString("user_nickname");

        // optString returns an empty string for a missing key, so these checks also cover absent
        // fields. fav_num becomes "0", user_id becomes "1", user_gender becomes "0", and
        // user_nickname becomes a fixed placeholder text.
        if (StringUtils.isEmpty(fav_num)) {
            fav_num = "0";
        }
        if (StringUtils.isEmpty(user_id)) {
            user_id = "1";
        }
        if (StringUtils.isEmpty(user_avatar)) {
            user_avatar = "";
        }
        if (StringUtils.isEmpty(user_gender)) {
            user_gender = "0";
        }
        if (StringUtils.isEmpty(user_nickname)) {
            user_nickname = "未知生命";
        }
    }
}
