package com.sina.app.comic.db.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.sina.app.comic.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user. Login answers with it as data; it is then saved, and the single stored row
 * means "logged in" until clear() removes it.
 */
public class UserInfo extends SugarRecord implements Parser {

    /** md5 of the user id. */
    public String user_flag = "";
    public String user_nickname = "";
    public String user_avatar = "";
    public int user_gender;
    /** Sent back as the app_token cookie. */
    public String app_token = "";

    public UserInfo() {
    }

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        if (json != null && json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            user_flag = object.optString("user_flag");
            user_nickname = object.optString("user_nickname");
            user_avatar = object.optString("user_avatar");
            user_gender = object.optInt("user_gender");
            app_token = object.optString("app_token");
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(user_flag);
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static UserInfo getUserInfo() {
        return first(UserInfo.class);
    }

    public static boolean isLogin() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isValid();
    }

    /**
     * The stored token, or "" when nobody is logged in.
     */
    public static String getToken() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null || userInfo.app_token == null ? "" : userInfo.app_token;
    }

    /**
     * Whether nickname is the logged-in user's own.
     */
    public static boolean isMe(String nickname) {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isValid() && !TextUtils.isEmpty(nickname)
                && nickname.equals(userInfo.user_nickname);
    }

    public static void clear() {
        deleteAll(UserInfo.class);
    }
}
