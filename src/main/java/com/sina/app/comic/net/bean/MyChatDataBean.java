/*
 * One chat-list row assembled in three steps: parseChatData reads the chat fields,
 * parseFollowStatus sets isFollow, and parseUserData adds profile fields from a separate user
 * object, overwriting user_id with the value found there.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class MyChatDataBean implements Serializable{

    public String chat_id = "";
    public String no_read = "";
    public String update_time = "";
    public String user_id = "";
    public String user_avatar = "";
    public String user_gender = "";
    public String user_nickname = "";

    public boolean isFollow = false;


    /**
     * Unlike parseUserData, this method has no null check, so the caller must pass a non-null
     * object.
     */
    public void parseChatData(JSONObject jsonobj) {
        chat_id = jsonobj.optString("chat_id");
        no_read = jsonobj.optString("no_read");
        update_time = jsonobj.optString("update_time");
        user_id = jsonobj.optString("user_id");
    }

    public void parseUserData(JSONObject jsonobj) {
        if (jsonobj == null) return;

        try {
            user_id = jsonobj.optString("user_id");
            user_nickname = jsonobj.optString("user_nickname");
            user_avatar = jsonobj.optString("user_avatar");
            user_gender = jsonobj.optString("user_gender");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseFollowStatus(String userid , JSONObject jsonobj){
        // isFollow is true when the follow object merely contains a key equal to userid; the value
        // stored under that key is never read.
        isFollow = jsonobj.has(userid);
    }


}
