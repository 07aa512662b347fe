/*
 * A user's profile fields plus a follow flag. parse fills the profile from one JSON object, and
 * the caller sets the follow flag separately.
 */
package com.sina.app.comic.net.bean.search.more;

import org.json.JSONObject;

/***
 * 用户信息（含关注状态）
 */
public class UserMoreBean  {
    public String user_id;
    public String user_nickname;
    public String user_tel;
    public String user_desc;
    public String user_avatar;
    public int user_gender;
    public String login_status;

    private boolean is_follow;


    /**
     * Every key is read with the org.json opt methods, so a missing string becomes empty and a
     * missing gender becomes 0. is_follow is not touched here.
     */
    public UserMoreBean parse(JSONObject object){
        if(object != null){
            user_id = object.optString("user_id");
            user_nickname = object.optString("user_nickname");
            user_tel = object.optString("user_tel");
            user_desc = object.optString("user_desc");
            user_avatar = object.optString("user_avatar");
            user_gender = object.optInt("user_gender");
            login_status = object.optString("login_status");
        }
        return this;
    }


    public boolean is_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
