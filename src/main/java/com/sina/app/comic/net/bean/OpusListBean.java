/*
 * Turns a paged works response into WorkInfoBean objects enriched from several side lookups. parse
 * first builds maps from the "site_list", "subject_list", "author_list", "source_list" and
 * "fav_list" objects. It then walks the "data" array and attaches to each work its source list,
 * subject title, favourite state and authors, looked up by the work's id, its subject_id or a
 * type-and-id key. The site map must exist before sources are read, because each source is kept
 * only if its site_id finds a site, which is then linked into it.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.info.SubjectBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSiteBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpusListBean implements Parser {

    /**
     * Never cleared by parse, so a second call appends the next page after the first.
     */
    public List<WorkInfoBean> opusBeanList = new ArrayList<WorkInfoBean>();
    public int page_total;
    public int page_num;
    public int rows_total;

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        // A null or array response leaves everything unchanged, including the paging counters.
        if (json == null || json instanceof JSONArray) {
            return;
        }
        JSONObject jsonobj = (JSONObject) json;

        rows_total = jsonobj.optInt("rows_total");
        page_total = jsonobj.optInt("page_total");
        page_num = jsonobj.optInt("page_num");

        Object source_list_obj = jsonobj.opt("source_list");
        Object site_list_obj = jsonobj.opt("site_list");
        Object subject_list_obj = jsonobj.opt("subject_list");
        Object author_list_obj = jsonobj.opt("author_list");
        Object data_obj = jsonobj.opt("data");
        Object fav_list_obj = jsonobj.opt("fav_list");

        HashMap<String, WorkSiteBean> siteMap = new HashMap<String, WorkSiteBean>();
        JSONObject jsonobj1 = null;

        if (site_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) site_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                // Unlike FeedListBean, this uses optJSONObject, so a non-object value passes null
                // to parse instead of throwing.
                JSONObject jsonobj2 = jsonobj1.optJSONObject(next);

                WorkSiteBean bean = new WorkSiteBean();
                bean.parse(jsonobj2);
                siteMap.put(next, bean);
            }
        }

        HashMap<String, SubjectBean> bannerMap = new HashMap<String, SubjectBean>();
        if (subject_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) subject_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject jsonobj2 = jsonobj1.optJSONObject(next);

                SubjectBean bean = new SubjectBean();
                bean.parse(jsonobj2);
                bannerMap.put(next, bean);
            }
        }

        HashMap<String, HashMap<String, AuthorBean>> authorMap = new HashMap<String, HashMap<String, AuthorBean>>();
        if (author_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) author_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                // Each work id maps to an array of authors. An empty or non-array value adds no
                // entry for that id.
                JSONArray jsonarr = jsonobj1.optJSONArray(next);
                if (jsonarr != null && jsonarr.length() > 0) {
                    HashMap<String, AuthorBean> authors = new HashMap<String, AuthorBean>();
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject obj = jsonarr.getJSONObject(i);
                        AuthorBean bean = new AuthorBean();
                        bean = bean.parse(obj);
                        // Authors are keyed by role, so when two authors share a role only the
                        // later one is kept.
                        authors.put(bean.role, bean);
                    }
                    authorMap.put(next, authors);

                }
            }
        }

        HashMap<String, ArrayList<WorkSourceBean>> sourceMap = new HashMap<String, ArrayList<WorkSourceBean>>();
        if (source_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) source_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                JSONArray jsonarr = jsonobj1.optJSONArray(next);
                ArrayList<WorkSourceBean> sources = new ArrayList<WorkSourceBean>();
                // The null test in the loop condition makes a non-array value yield an empty list,
                // which is then not stored.
                for (int i = 0; jsonarr != null && i < jsonarr.length(); i++) {
                    JSONObject obj = jsonarr.getJSONObject(i);
                    WorkSourceBean bean = new WorkSourceBean();
                    bean.parse(obj);
                    WorkSiteBean site = siteMap.get(bean.site_id);
                    // A source whose site_id is not in siteMap is dropped, so every stored source
                    // carries a non-null mSite.
                    if (site != null) {
                        bean.mSite = site;
                        sources.add(bean);
                    }
                }

                if (sources.size() > 0) {
                    sourceMap.put(next, sources);
                }
            }
        }

        HashMap<String, Object> favMap = new HashMap<String, Object>();
        if (fav_list_obj instanceof JSONObject) {
            jsonobj1 = (JSONObject) fav_list_obj;
            Iterator<String> keys = jsonobj1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                Object object = jsonobj1.opt(next);
                // Non-object values are ignored, which is what lets the later cast to JSONObject
                // succeed.
                if (object instanceof JSONObject) {
                    favMap.put(next, object);
                }
            }
        }

        if (data_obj instanceof JSONArray) {
            JSONArray jsonarr = (JSONArray) data_obj;
            for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jsobj = jsonarr.optJSONObject(i);

                WorkInfoBean infoBean = new WorkInfoBean();
                infoBean.parse(jsobj);

                // A missing lookup leaves the bean's own parsed value in place rather than setting
                // it to null.
                ArrayList<WorkSourceBean> list = sourceMap.get(infoBean.id);
                if (list != null) {
                    infoBean.mSourceList = list;
                }

                SubjectBean banner = bannerMap.get(infoBean.subject_id);
                if (banner != null) {
                    // Only the subject's filter_title is copied, not the SubjectBean itself.
                    infoBean.subject = banner.filter_title;
                }

                // Favourites are keyed by type and id joined with an underscore. For example, type
                // "comic" and id "123" give the key "comic_123".
                JSONObject fav = (JSONObject) favMap.get(infoBean.type+"_"+infoBean.id);
                if (fav != null) {
                    String favid = fav.optString("fav_id");
                    // An empty fav_id leaves the work unmarked, though is_hot is still taken from
                    // the entry.
                    if (!TextUtils.isEmpty(favid)) {
                        infoBean.setFav(favid);
                    }
                    // is_hot defaults to 1 when the favourite entry lacks the key. Works with no
                    // favourite entry keep the value they were parsed with.
                    infoBean.is_hot = fav.optInt("is_hot",1);
                }

                HashMap<String, AuthorBean> authorBeans = authorMap.get(infoBean.id);
                if (authorBeans != null) {
                    infoBean.mAuthorMap = authorBeans;
                }

                opusBeanList.add(infoBean);
            }
        }
    }
}
