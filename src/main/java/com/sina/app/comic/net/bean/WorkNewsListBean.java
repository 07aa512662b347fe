/*
 * Parses one page of work news: the paging counters, plus each element of "news_list" turned into
 * a NewsBean and appended to mNewsList. Input that is null or not a JSONObject is ignored, leaving
 * the defaults.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.info.NewsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品资讯
 */
public class WorkNewsListBean implements Parser {

    public List<NewsBean> mNewsList = new ArrayList<>();
    public int page_num;
    public int page_total;
    public int rows_total;

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {
        if (data != null && data instanceof JSONObject) {
            JSONArray array = ((JSONObject) data).optJSONArray("news_list");
            page_num = ((JSONObject) data).optInt("page_num");
            page_total = ((JSONObject) data).optInt("page_total");
            rows_total = ((JSONObject) data).optInt("rows_total");

            // A missing or empty "news_list" leaves mNewsList unchanged while the counters are
            // still set.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element is not an object, stopping the loop with
                    // earlier items already added.
                    JSONObject object = array.getJSONObject(i);
                    mNewsList.add(new NewsBean().parse(object));
                }
            }
        }
    }
}
