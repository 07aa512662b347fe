/*
 * Parses one page of subscriptions: the paging counters, then each entry of the required "data"
 * array as a SubscribeBean. Work details are joined from "object_list" by each bean's work_id.
 * Beans are appended in array order, so reusing an instance accumulates pages.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅列表
 */
public class SubscribeListBean implements Parser {

    public int page_num;
    public int page_total;
    public int rows_total;

    public List<SubscribeBean> mList = new ArrayList<>();

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {
        if (data == null) {
            return;
        }
        JSONObject json = (JSONObject) data;
        JSONArray dataArray = null;
        JSONObject objectList = null;
        page_num = json.optInt("page_num");
        rows_total = json.optInt("rows_total");
        page_total = json.optInt("page_total");

        // getJSONArray throws when "data" is missing or is not an array, unlike the optional
        // object_list.
        dataArray = json.getJSONArray("data");
        objectList = json.optJSONObject("object_list");
        if (dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item = dataArray.getJSONObject(i);
                SubscribeBean c = new SubscribeBean().parse(item);
                if (objectList != null) {
                    // A work_id with no entry makes optJSONObject return null, and that null is
                    // passed to workInfo.parse.
                    c.workInfo.parse(objectList.optJSONObject(c.work_id));
                }
                mList.add(c);
            }
        }
    }

}
