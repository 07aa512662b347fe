/*
 * Parses a user's profile response into identity fields, three counters and twelve favourite
 * lists, four for each media kind (comic, anime, novel). Identity comes from the "user" object,
 * counters from "format", and favourites from arrays under "fav". Each favourite entry is joined
 * by its object_id to a detail object in the top-level "comic", "anime" or "novel" map. Every
 * joined item goes into its kind's full list, also into the hot list when is_hot is "2", and into
 * exactly one of the same or different lists depending on whether same equals 2. Lists are only
 * appended to, so calling parse again on one instance adds to what is already there.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表详情
 */
public class PersonalUserBean implements Parser, Serializable {

    /**
     * These keep their empty defaults when the response has no "user" object; optString also gives
     * "" for keys absent inside it.
     */
    public String user_id = "";
    public String user_nickname = "";
    public String user_avatar = "";
    public String user_gender = "";
    /**
     * Counters stay 0 when "format" is missing; optInt also yields 0 for an absent or non-numeric
     * key.
     */
    public int fav_num = 0;
    public int follow_num = 0;
    public int is_follow = 0;

    /**
     * 漫画
     */
    public List<PersonalFavItemBean> ComicFavList = new ArrayList<>();

    /**
     * Subset of ComicFavList holding items whose is_hot equals "2"; the same item instance sits in
     * both lists.
     */
    public List<PersonalFavItemBean> ComicHotList = new ArrayList<>();

    /**
     * ComicSameList and ComicDifferentList split ComicFavList between them: each joined item lands
     * in exactly one of the two.
     */
    public List<PersonalFavItemBean> ComicSameList = new ArrayList<>();

    public List<PersonalFavItemBean> ComicDifferentList = new ArrayList<>();

    /**
     * 动画
     */
    public List<PersonalFavItemBean> AnimationFavList = new ArrayList<>();

    /**
     * Filled exactly like the comic lists, from the "anime" map and the "anime" favourite array.
     */
    public List<PersonalFavItemBean> AnimationHotList = new ArrayList<>();

    public List<PersonalFavItemBean> AnimationSameList = new ArrayList<>();

    public List<PersonalFavItemBean> AnimationDifferentList = new ArrayList<>();

    /**
     * 小说
     */
    public List<PersonalFavItemBean> NovelFavList = new ArrayList<>();

    /**
     * Filled exactly like the comic lists, from the "novel" map and the "novel" favourite array.
     */
    public List<PersonalFavItemBean> NovelHotList = new ArrayList<>();

    public List<PersonalFavItemBean> NovelSameList = new ArrayList<>();

    public List<PersonalFavItemBean> NovelDifferentList = new ArrayList<>();

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {

        // The cast throws ClassCastException for anything but a JSONObject, and a null data fails
        // on the first optJSONObject call.
        JSONObject json = (JSONObject) data;
        // These maps are keyed by object_id and hold each favourite's details; an entry whose id
        // is absent from its map is parsed but then dropped.
        JSONObject comicObjectList = json.optJSONObject("comic");
        JSONObject animeObjectList = json.optJSONObject("anime");
        JSONObject novelObjectList = json.optJSONObject("novel");
        JSONObject favList = json.optJSONObject("fav");
        JSONObject formatList = json.optJSONObject("format");
        JSONObject userInfo = json.optJSONObject("user");
        if (userInfo != null) {
            user_id = userInfo.optString("user_id");
            user_nickname = userInfo.optString("user_nickname");
            user_avatar = userInfo.optString("user_avatar");
            user_gender = userInfo.optString("user_gender");
        }
        if (formatList != null) {
            fav_num = formatList.optInt("fav_num");
            follow_num = formatList.optInt("follow_num");
            is_follow = formatList.optInt("is_follow");
        }
        if (favList != null) {
            JSONArray comicArray = favList.optJSONArray("comic");
            JSONArray animeArray = favList.optJSONArray("anime");
            JSONArray novelArray = favList.optJSONArray("novel");
            // Shared by all three loops; each iteration assigns fresh values before use.
            PersonalFavItemBean item = null;
            JSONObject objItem = null;
            JSONObject curr = null;
            if (comicArray != null && comicArray.length() > 0) {
                for (int i = 0; i < comicArray.length(); i++) {
                    objItem = comicArray.optJSONObject(i);
                    item = new PersonalFavItemBean();
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed straight to parse.
                    item.parse(objItem);
                    // Without the comic map nothing is added to any comic list, even though every
                    // entry is still parsed.
                    if (comicObjectList != null) {
                        curr = comicObjectList.optJSONObject(item.object_id);
                        if (curr != null) {
                            // The id key name is passed in, so each kind reads its own key
                            // ("comic_id", "anime_id", "novel_id") from the detail object.
                            item.parseIdAndCover(curr, "comic_id");
                            ComicFavList.add(item);
                            // Hot is a string comparison with "2": an is_hot of "1" or "" keeps
                            // the item out of the hot list only.
                            if (item != null && item.is_hot.equals("2")) {
                                ComicHotList.add(item);
                            }
                            // Any same value other than 2 sends the item to the different list.
                            if (item != null && item.same == 2) {
                                ComicSameList.add(item);
                            } else {
                                ComicDifferentList.add(item);
                            }
                        }
                    }
                }
            }
            // Same flow as the comic loop, using the anime map, the "anime_id" key and the anime
            // lists.
            if (animeArray != null && animeArray.length() > 0) {
                for (int i = 0; i < animeArray.length(); i++) {
                    objItem = animeArray.optJSONObject(i);
                    item = new PersonalFavItemBean();
                    item.parse(objItem);
                    if (animeObjectList != null) {
                        curr = animeObjectList.optJSONObject(item.object_id);
                        if (curr != null) {
                            item.parseIdAndCover(curr, "anime_id");
                            AnimationFavList.add(item);
                            if (item != null && item.is_hot.equals("2")) {
                                AnimationHotList.add(item);
                            }
                            if (item != null && item.same == 2) {
                                AnimationSameList.add(item);
                            } else {
                                AnimationDifferentList.add(item);
                            }
                        }
                    }
                }
            }
            // Same flow again, using the novel map, the "novel_id" key and the novel lists.
            if (novelArray != null && novelArray.length() > 0) {
                for (int i = 0; i < novelArray.length(); i++) {
                    objItem = novelArray.optJSONObject(i);
                    item = new PersonalFavItemBean();
                    item.parse(objItem);
                    if (novelObjectList != null) {
                        curr = novelObjectList.optJSONObject(item.object_id);
                        if (curr != null) {
                            item.parseIdAndCover(curr, "novel_id");
                            NovelFavList.add(item);
                            if (item != null && item.is_hot.equals("2")) {
                                NovelHotList.add(item);
                            }
                            if (item != null && item.same == 2) {
                                NovelSameList.add(item);
                            } else {
                                NovelDifferentList.add(item);
                            }
                        }
                    }
                }
            }
        }
    }
}
