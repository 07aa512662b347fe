/*
 * Collects the feed ad slots from the "data" array of a JSONObject into mBannerList, in array
 * order.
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
 * 信息流广告位
 */
public class FeedBillListBean implements Parser {

    public List<FeedBillBean> mBannerList = new ArrayList<>();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        if (json != null && json instanceof JSONObject) {
            JSONArray array = ((JSONObject) json).optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed on to FeedBillBean.parse. The list is not cleared first, so a
                    // second parse appends.
                    mBannerList.add(new FeedBillBean().parse(array.optJSONObject(i)));
                }
            }
        }
    }
}
