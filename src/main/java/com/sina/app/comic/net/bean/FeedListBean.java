/*
 * Builds a flat, ordered feed out of one paged response. parse first reads the paging counters. It
 * then turns each of the four keyed lookup objects (comic, anime, novel, news) into a map from key
 * to a parsed WorkInfoBean or NewsBean. Only after all four maps exist does it walk the "data"
 * array, where each FeedBean names a type and an id that select a bean from the matching map. The
 * selected bean gets the feed entry's time and either its title or its product count, and is
 * appended to feedList, so feedList follows the order of "data", not of the lookup objects.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.info.FeedBean;
import com.sina.app.comic.net.bean.info.NewsBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListBean implements Parser {
    public int page_num = 0;
    public int page_total = 0;
    public int rows_total = 0;
    public String req_time;

    /**
     * Holds WorkInfoBean and NewsBean instances mixed together, hence Object, so callers must
     * check each element's type. parse never clears it, so items accumulate across calls.
     */
    public List<Object> feedList = new ArrayList<Object>();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        // A null json also fails the instanceof test. A JSONArray or any other non-object value
        // returns at once and leaves every field as it was.
        if (json == null || !(json instanceof JSONObject)) {
            return;
        }
        JSONObject jsonobj = (JSONObject) json;
        rows_total = jsonobj.optInt("rows_total");
        page_total = jsonobj.optInt("page_total");
        page_num = jsonobj.optInt("page_num");
        req_time = jsonobj.optString("req_time");

        // opt returns null for an absent key. The instanceof tests below then skip that category
        // and leave its map empty, so feed entries of that type are dropped.
        Object comic_list_obj = jsonobj.opt("comic_list");
        Object anime_list_obj = jsonobj.opt("anime_list");
        Object novel_list_obj = jsonobj.opt("novel_list");
        Object news_list_obj = jsonobj.opt("news_list");

        HashMap<String, WorkInfoBean> comicMap = new HashMap<String, WorkInfoBean>();
        JSONObject jsonobj1 = null;

        if (comic_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) comic_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                // getJSONObject throws JSONException if a value under a key is not an object. That
                // aborts parse before anything is added to feedList, although the paging fields
                // are already set.
                JSONObject jsonobj2 = jsonobj1.getJSONObject(next);

                WorkInfoBean bean = new WorkInfoBean();
                bean.parse(jsonobj2);
                comicMap.put(next, bean);
            }
        }

        HashMap<String, WorkInfoBean> animeMap = new HashMap<String, WorkInfoBean>();
        if (anime_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) anime_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject jsonobj2 = jsonobj1.getJSONObject(next);

                WorkInfoBean bean = new WorkInfoBean();
                bean.parse(jsonobj2);
                animeMap.put(next, bean);
            }
        }

        HashMap<String, WorkInfoBean> novelMap = new HashMap<String, WorkInfoBean>();
        if (novel_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) novel_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject jsonobj2 = jsonobj1.getJSONObject(next);

                WorkInfoBean bean = new WorkInfoBean();
                bean.parse(jsonobj2);
                novelMap.put(next, bean);
            }
        }

        HashMap<String, NewsBean> newsMap = new HashMap<String, NewsBean>();
        if (news_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) news_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject jsonobj2 = jsonobj1.getJSONObject(next);

                NewsBean bean = new NewsBean();
                bean.parse(jsonobj2);
                newsMap.put(next, bean);
            }
        }

        // Because output is driven from "data", a lookup entry that no feed entry references never
        // reaches feedList.
        JSONArray DataJson = jsonobj.optJSONArray("data");
        if (DataJson != null && DataJson.length() > 0) {

            for (int i = 0; i < DataJson.length(); i++) {
                JSONObject json1 = DataJson.optJSONObject(i);

                FeedBean feedBean = new FeedBean();
                feedBean.parse(json1);

                // An entry whose type matches none of the four strings, or whose id has no bean in
                // its map, is skipped without notice.
                if (feedBean.feed_obj_type.equals("comic")) {
                    WorkInfoBean bean = comicMap.get(feedBean.feed_obj_id);
                    if (bean != null) {
                        // The map holds one bean per id. If "data" names the same id twice, the
                        // same instance is added twice, and the later entry's title and time
                        // overwrite the earlier ones for both positions.
                        bean.feed_info_title = feedBean.title;
                        bean.create_time = feedBean.create_time;
                        feedList.add(bean);
                    }
                } else if (feedBean.feed_obj_type.equals("anime")) {
                    WorkInfoBean bean = animeMap.get(feedBean.feed_obj_id);
                    if (bean != null) {
                        bean.feed_info_title = feedBean.title;
                        bean.create_time = feedBean.create_time;
                        feedList.add(bean);
                    }
                } else if (feedBean.feed_obj_type.equals("novel")) {
                    WorkInfoBean bean = novelMap.get(feedBean.feed_obj_id);
                    if (bean != null) {
                        bean.feed_info_title = feedBean.title;
                        bean.create_time = feedBean.create_time;
                        feedList.add(bean);
                    }
                } else if (feedBean.feed_obj_type.equals("news")) {
                    NewsBean bean = newsMap.get(feedBean.feed_obj_id);
                    if (bean != null) {
                        // News entries take product_nums from the feed entry instead of a title.
                        bean.product_nums = feedBean.product_nums;
                        bean.create_time = feedBean.create_time;
                        feedList.add(bean);
                    }
                }
            }
        }
    }
}
