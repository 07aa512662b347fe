/*
 * Parses a page of reading history. Each "data" row becomes a HistoryInfoBean, and its work_id
 * then keys into the optional "format_list" for chapter names via merge and into the optional
 * "object_list" for work details. The result is appended to mHistories.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHistoryListBean implements Parser {

    public int rows_total;
    public int page_total;
    public int page_num;

    public List<HistoryInfoBean> mHistories = new ArrayList<HistoryInfoBean>();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        if (json == null) {
            return;
        }

        JSONObject jobj = (JSONObject) json;
        rows_total = jobj.optInt("rows_total");
        page_total = jobj.optInt("page_total");
        page_num = jobj.optInt("page_num");
        // Unlike the opt lookups around it, getJSONArray throws JSONException when "data" is
        // absent. A response without it aborts after the paging fields are set.
        JSONArray jsonarray = jobj.getJSONArray("data");
        JSONObject objlist = jobj.optJSONObject("object_list");
        JSONObject formatlist = jobj.optJSONObject("format_list");
        if (jsonarray.length() > 0) {
            for (int i = 0; i < jsonarray.length(); i++) {
                HistoryInfoBean bean = new HistoryInfoBean();
                // parse must run before the lookups below because it sets work_id, the key both
                // maps are read with.
                bean = bean.parse(jsonarray.getJSONObject(i));

                if (formatlist != null) {
                    JSONObject formatobj = formatlist.optJSONObject(bean.work_id);
                    bean.merge(formatobj);
                }

                if (objlist != null) {
                    JSONObject obj = objlist.optJSONObject(bean.work_id);
                    bean.workInfo.parse(obj);
                }
                mHistories.add(bean);
            }
        }
    }
}
