/*
 * Holds one chat message. parse fills the message fields and sets isMe by comparing the MD5 of
 * from_uid with the current user's stored user_flag. parseUserInfo adds the sender's profile from
 * a separate object.
 */
package com.sina.app.comic.net.bean;

import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comic.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatItemBean implements Serializable {
    public String content = "";
    public String from_uid = "";
    public String create_time = "";
    public String fromUserFlag = "";

    public String user_avatar = "";
    public String user_gender = "";
    public String user_nickname = "";

    public boolean isMe = false;

    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            content = jsonObject.optString("content");
            from_uid = jsonObject.optString("from_uid");
            create_time = jsonObject.optString("create_time");

            // The hash, not the raw uid, is compared, because user_flag is matched against
            // Md5Utils.md5 output here and in DetailBean. isMe stays false unless the hash is
            // non-empty and equal.
            fromUserFlag = Md5Utils.md5(from_uid);
            if (!StringUtils.isEmpty(fromUserFlag)) {
                String selfId = UserInfo.getUserInfo().user_flag;
                isMe =  fromUserFlag.equals(selfId);
            }
        }
    }

    /**
     * ChatHistoryBean calls this with the "user" entry matching from_uid. It leaves the message
     * fields untouched.
     */
    public void parseUserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            user_avatar = jsonObject.optString("user_avatar");
            user_gender = jsonObject.optString("user_gender");
            user_nickname = jsonObject.optString("user_nickname");
        }
    }
}
