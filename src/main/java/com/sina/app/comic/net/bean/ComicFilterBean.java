/*
 * Builds filter groups for comics, anime and novels. "filter_group" lists group names in order,
 * and "filter_list" maps each name to an array of filters. Each filter joins every media list
 * whose status flag is "1", so one filter can appear in all three. Empty groups are not added, so
 * a given position can mean different groups in different lists.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicFilterBean implements Parser{

    //漫画 filter_group
    public ArrayList<ArrayList<FilterBean>> ComicFilterList = new ArrayList<ArrayList<FilterBean>>();

    //动漫 filter_group
    public ArrayList<ArrayList<FilterBean>> AnimationFilterList = new ArrayList<ArrayList<FilterBean>>();

    /**
     * Groups containing filters whose novel_status is "1".
     */
    public ArrayList<ArrayList<FilterBean>>  NovelFilterList = new ArrayList<ArrayList<FilterBean>>();

    @Override
    public void parse(Object object, Gson gson) throws JSONException {
        if (object != null) {
            JSONObject mainObject = (JSONObject) object;

            JSONObject filterList = mainObject.optJSONObject("filter_list");
            JSONArray filterGroup = mainObject.optJSONArray("filter_group");
            if(filterGroup != null){
                for (int i = 0; i < filterGroup.length(); i++){
                    // Group names are looked up in filter_group order, so each list keeps that
                    // order.
                    JSONArray childList = filterList.optJSONArray(filterGroup.optString(i));
                    ArrayList<FilterBean> comiArrayList = new ArrayList<FilterBean>();
                    ArrayList<FilterBean> animArrayList = new ArrayList<FilterBean>();
                    ArrayList<FilterBean> novelArrayList = new ArrayList<FilterBean>();
                    if(childList != null){
                        for (int j = 0; j < childList.length(); j++){
                            JSONObject jsonObject = (JSONObject) childList.get(j);
                            FilterBean filterBean = new FilterBean();
                            filterBean.parse(jsonObject);
                            // The three checks are independent, not exclusive.
                            if (filterBean.comic_status.equals("1")){
                                comiArrayList.add(filterBean);
                            }
                            if (filterBean.anime_status.equals("1")){
                                animArrayList.add(filterBean);
                            }
                            if(filterBean.novel_status.equals("1")){
                                novelArrayList.add(filterBean);
                            }
                        }
                    }
                    // Example: a group with two comic-only filters and one anime-only filter adds
                    // a two-item group to ComicFilterList, a one-item group to AnimationFilterList
                    // and nothing to NovelFilterList.
                    if(comiArrayList != null && comiArrayList.size() > 0){
                        ComicFilterList.add(comiArrayList);
                    }
                    if(animArrayList != null && animArrayList.size() > 0){
                        AnimationFilterList.add(animArrayList);
                    }
                    if(novelArrayList != null && novelArrayList.size() > 0){
                        NovelFilterList.add(novelArrayList);
                    }

                }
            }

        }
    }

}
