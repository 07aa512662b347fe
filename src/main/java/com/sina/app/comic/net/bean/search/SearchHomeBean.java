/*
 * Splits the search home response into three sections, comic, anime and novel. Each section is
 * parsed into its own OpusListBean, created with the object, so a missing section leaves its bean
 * as constructed rather than null.
 */
package com.sina.app.comic.net.bean.search;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.OpusListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHomeBean implements Parser{
    public OpusListBean comicListBean = new OpusListBean();
    public OpusListBean animaListBean = new OpusListBean();
    public OpusListBean novelListBean = new OpusListBean();


    @Override
    public void parse(Object obj, Gson gson) throws JSONException {
        if (obj == null)
            return;
        // Anything other than a JSONObject is ignored. A section is parsed only when its value is
        // itself an object, and OpusListBean.parse receives null in place of the Gson passed here.
        if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            Object comicObj = jsonObject.opt("comic");
            Object animeObj = jsonObject.opt("anime");
            Object novelObj = jsonObject.opt("novel");
            if (comicObj instanceof JSONObject)
                comicListBean.parse(comicObj, null);
            if (animeObj instanceof JSONObject)
                animaListBean.parse(animeObj, null);
            if (novelObj instanceof JSONObject)
                novelListBean.parse(novelObj, null);
        }
    }
}
