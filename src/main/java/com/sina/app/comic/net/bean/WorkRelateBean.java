/*
 * Parses a list of related works and joins side tables to each one. Authors and sources come from
 * maps keyed by the work's id, each source's site from a map keyed by site_id, the subject title
 * from a map keyed by subject_id, and favourite state from a map keyed by type, "_" and id. Works
 * are kept in response order in mInfoList. remove drops the first work whose getUniqueKey equals a
 * given key.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSiteBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkRelateBean implements Parser {

    public List<WorkInfoBean> mInfoList = new ArrayList<>();
    public int rows_total;

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {

        if (data != null) {
            // The cast throws ClassCastException if data is not a JSONObject.
            JSONObject json = (JSONObject) data;
            rows_total = json.optInt("rows_total");
            JSONArray dataArray = json.optJSONArray("data");
            JSONObject authorObj = json.optJSONObject("author");
            JSONObject sourceObj = json.optJSONObject("source");
            JSONObject siteObj = json.optJSONObject("site");
            JSONObject subjectObj = json.optJSONObject("subject");
            JSONObject favList = json.optJSONObject("fav_list");

            if (dataArray != null && dataArray.length() > 0) {
                WorkInfoBean bean = null;
                JSONObject one = null;
                JSONArray aArray = null;
                JSONArray sArray = null;
                for (int i = 0; i < dataArray.length(); i++) {
                    one = dataArray.getJSONObject(i);
                    bean = new WorkInfoBean();
                    bean.parse(one);

                    // has() guards the lookup, but a value under the id that is not an array still
                    // makes getJSONArray throw.
                    if (authorObj != null && authorObj.has(bean.id)) {
                        aArray = authorObj.getJSONArray(bean.id);
                        if (aArray.length() > 0) {
                            for (int j = 0; j < aArray.length(); j++) {
                                AuthorBean mAuthor = new AuthorBean().parse(aArray.getJSONObject(j));
                                // Authors are keyed by role, so when two entries share a role only
                                // the later one is kept.
                                bean.mAuthorMap.put(mAuthor.role, mAuthor);
                            }
                        }
                    }

                    // Sources need both maps: without "site", no sources are attached at all, even
                    // when "source" lists some.
                    if (sourceObj != null && siteObj != null && sourceObj.has(bean.id)) {
                        sArray = sourceObj.getJSONArray(bean.id);
                        WorkSourceBean mSourceBean = null;
                        ArrayList<WorkSourceBean> arrayList = new ArrayList<WorkSourceBean>();
                        if (sArray.length() > 0) {
                            for (int j = 0; j < sArray.length(); j++) {
                                mSourceBean = new WorkSourceBean().parse(sArray.optJSONObject(j));
                                // A site_id absent from the site map passes null to
                                // WorkSiteBean.parse.
                                mSourceBean.mSite = new WorkSiteBean().parse(siteObj.optJSONObject(mSourceBean.site_id));
                                arrayList.add(mSourceBean);
                            }
                        }
                        // Sources are collected in a temporary list and then appended, so any
                        // sources already in mSourceList are kept.
                        bean.mSourceList.addAll(arrayList);
                    }

                    if (subjectObj != null && subjectObj.has(bean.subject_id)) {
                        // getJSONObject throws if the subject entry is not an object.
                        bean.subject = subjectObj.getJSONObject(bean.subject_id).optString("filter_title");
                    }

                    if (favList != null) {
                        // Favourite entries are looked up under type + "_" + id; for example, type
                        // t and id 12 give the key "t_12".
                        JSONObject jsonObject = favList.optJSONObject(bean.type + "_" + bean.id);
                        if (jsonObject != null) {
                            String favID = jsonObject.optString("fav_id");
                            if (!TextUtils.isEmpty(favID)) {
                                bean.setFav(favID);
                            }
                            // is_hot defaults to 1 when the favourite object has no is_hot key;
                            // the plain-string branch below leaves is_hot as parsed.
                            bean.is_hot = jsonObject.optInt("is_hot", 1);
                        } else {
                            // A plain string under the key is taken as the fav id itself; an
                            // absent key yields "", so setFav is not called.
                            String favID = favList.optString(bean.type + "_" + bean.id);
                            if (!TextUtils.isEmpty(favID)) {
                                bean.setFav(favID);
                            }
                        }
                    }

                    mInfoList.add(bean);
                }
            }

        }
    }

    /**
     * Removes at most the first match; no match, or an empty list, leaves the list unchanged.
     * getUniqueKey must not return null, or equals throws NullPointerException.
     */
    public void remove(String key) {
        if (!mInfoList.isEmpty()) {
            // -1 marks no match, so nothing is removed after the loop.
            int index = -1;
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).getUniqueKey().equals(key)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                mInfoList.remove(index);
            }
        }
    }
}
