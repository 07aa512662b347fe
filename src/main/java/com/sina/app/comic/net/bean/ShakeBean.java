/*
 * Reads the "user" object of a shake response into four string fields, each left as "" when "user"
 * is absent. data must be a non-null JSONObject, since it is cast and used without checks.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇信息
 */
public class ShakeBean implements Parser {

    public String user_id = "";
    public String user_nickname = "";
    public String user_avatar = "";
    public String user_gender = "";

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {
        JSONObject json = (JSONObject) data;
        JSONObject userInfo = null;
        userInfo = json.optJSONObject("user");
        if (userInfo != null) {
            user_id = userInfo.optString("user_id");
            user_nickname = userInfo.optString("user_nickname");
            user_avatar = userInfo.optString("user_avatar");
            user_gender = userInfo.optString("user_gender");
        }
    }
}
