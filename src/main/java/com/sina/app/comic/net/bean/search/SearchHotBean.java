/*
 * Reads the hot search words from the "data" array of a JSONObject into a list of HotBean, in
 * array order.
 */
package com.sina.app.comic.net.bean.search;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词
 */
public class SearchHotBean implements Parser {

    private List<HotBean> list = new ArrayList<>();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        if (json != null && json instanceof JSONObject) {
            JSONArray array = ((JSONObject) json).optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an element that is not an object, so parse stops and
                    // keeps the entries read before it.
                    list.add(new HotBean().parse(array.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so callers see, and can change, the same instance that
     * parse fills.
     */
    public List<HotBean> getList() {
        return list;
    }
}
