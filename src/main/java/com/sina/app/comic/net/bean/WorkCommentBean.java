/*
 * Models one comment on a work. parse reads the comment's own fields first. merge then joins the
 * author from a user map keyed by user_id, and like data from a map keyed by "comment_" plus
 * comment_id. parse must run before merge, because merge looks entries up by the ids parse sets.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkCommentBean {

    public String comment_id;
    public String user_id;
    public String object_id;
    public String object;
    public String object_type;
    public String reply_num;
    public int zan_num;
    public String content;
    public String comment_status;
    public String create_time;
    public String update_time;
    public String last_reply_time;
    public String add_from;

    public UserBean user;

    public boolean isFollow;
    public boolean isHot;

    public boolean isHttp = true;
    public String zanId; //zan_id
    public boolean isLaud = true;

    /**
     * user is created up front so merge and setSexIcon callers can use it without a null check.
     */
    public WorkCommentBean() {
        user = new UserBean();
    }

    public boolean isWeiBo() {
        // The comparison ignores case, so "Weibo" and "WEIBO" also count; an empty add_from
        // returns false.
        return !TextUtils.isEmpty(add_from) && "weibo".equalsIgnoreCase(add_from);
    }

    public WorkCommentBean merge(JSONObject userList, JSONObject mZanList) throws JSONException {
        if (userList != null) {
            // A user_id missing from the map yields null here, which UserBean.parse ignores,
            // keeping its empty defaults.
            user.parse(userList.optJSONObject(user_id));
        }
        // The instanceof check skips a key whose value is a string, number or any other
        // non-object.
        if (mZanList != null && mZanList.has("comment_" + comment_id) && mZanList.opt("comment_" + comment_id) instanceof JSONObject) {
            JSONObject _za_info = mZanList.optJSONObject("comment_" + comment_id);
            zanId = _za_info.optString("zan_id");
            // Inside a matched like entry, object_id is required; getString throws if it is
            // absent, while the other three fields fall back to "".
            object_id = _za_info.getString("object_id");
            object = _za_info.optString("object");
            object_type = _za_info.optString("object_type");
        }
        return this;
    }

    public WorkCommentBean parse(JSONObject data) throws JSONException {
        if (data == null) {
            return this;
        }
        // comment_id and user_id are required; the remaining fields use opt* and fall back to ""
        // or 0.
        comment_id = data.getString("comment_id");
        user_id = data.getString("user_id");
        // A user_id of "0" is stored as null, so the comment carries no user id for merge to look
        // up.
        if ("0".equals(user_id)) {
            user_id = null;
        }
        reply_num = data.optString("reply_num");
        zan_num = data.optInt("zan_num");
        comment_status = data.optString("comment_status");
        create_time = data.optString("create_time");
        update_time = data.optString("update_time");
        last_reply_time = data.optString("last_reply_time");
        content = data.optString("content");
        add_from = data.optString("add_from");
        return this;
    }
}
