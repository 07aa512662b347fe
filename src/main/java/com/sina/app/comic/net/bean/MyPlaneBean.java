/*
 * Builds the chat list. Each "data" row gives a chat and a user_id, which is used to test
 * "follow_status" and to fetch the profile from "user". Only rows whose profile is found are added
 * to planeList, in data order.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlaneBean implements Parser {

    public List<MyChatDataBean> planeList = new ArrayList<MyChatDataBean>();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        JSONObject DataJson = (JSONObject) json;
        JSONArray data = DataJson.optJSONArray("data");
        JSONObject user = DataJson.optJSONObject("user");
        JSONObject follow_status = DataJson.optJSONObject("follow_status");

        if (data == null || data.length() == 0) {
            return;
        }

        for (int i = 0; i < data.length(); i++) {
            JSONObject dataitem = data.optJSONObject(i);
            // Non-object array elements are skipped, and the loop carries on with the next row.
            if(dataitem==null){
                continue;
            }
            MyChatDataBean bean = new MyChatDataBean();
            bean.parseChatData(dataitem);

            // Follow status is set before the user_id and user-object checks, but rows that fail
            // those checks are discarded anyway.
            if(follow_status != null && !StringUtils.isEmpty(bean.user_id)) bean.parseFollowStatus(bean.user_id, follow_status);

            if (StringUtils.isEmpty(bean.user_id)) {
                continue;
            }
            if (user == null) continue;

            JSONObject item = user.optJSONObject(bean.user_id);
            if (item != null) {
                bean.parseUserData(item);
                planeList.add(bean);
            }
        }
    }
}
