/*
 * Parses one page of the user's friend list. Each "data" entry supplies follow_uid, which selects
 * that friend's profile from the "user" object, and the merged MyFriendItemBean is appended to
 * FriendList in data order.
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

public class MyFriendBean implements Parser{
    /**
     * parse does not clear this list, so repeated calls append to it.
     */
    public List<MyFriendItemBean> FriendList = new ArrayList<MyFriendItemBean>();
    public int page_total;
    public int page_num;
    public int rows_total;

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        JSONObject jsonobj = (JSONObject) json;

        if (jsonobj != null) {
            page_num = jsonobj.optInt("page_num");
            page_total = jsonobj.optInt("page_total");
            rows_total = jsonobj.optInt("rows_total");

            JSONArray DataJson = jsonobj.optJSONArray("data");

            JSONObject user_list = jsonobj.optJSONObject("user");

            // Without data or the user lookup object no friend can be completed, so the list stays
            // as it was, while the paging fields are already set.
            if (DataJson == null || DataJson.length() == 0 || user_list == null)
                return;

            for (int i = 0; i < DataJson.length(); i++) {

                JSONObject jsonData = DataJson.optJSONObject(i);

                MyFriendItemBean bean = new MyFriendItemBean();
                // parseData must run first because its follow_uid is the key into user_list.
                bean.parseData(jsonData);

                if (StringUtils.isEmpty(bean.follow_uid)) {
                    return;
                }
                JSONObject jsonUser = user_list.optJSONObject(bean.follow_uid);
                if (jsonUser == null) {
                    return;
                }
                bean.parseUser(jsonUser);
                FriendList.add(bean);
            }

        }
    }
}
