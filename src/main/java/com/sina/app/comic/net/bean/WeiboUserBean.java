/*
 * Holds a Weibo user's profile. parse copies only the id, both names, gender, the two image URLs
 * and the description, leaving the four counters at 0 and url and domain null.
 */
package com.sina.app.comic.net.bean;

import org.json.JSONObject;

public class WeiboUserBean {

    public String id;
    public String screen_name;

    public String name;
    public String gender;
    public String description;
    public int favourites_count;
    public int followers_count;
    public int friends_count;
    public int statuses_count;
    public String url;
    public String profile_image_url;
    public String avatar_large;
    public String domain;

    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        // optString returns "" for an absent key and turns a numeric id into its text form.
        id = data.optString("id");
        screen_name = data.optString("screen_name");
        name = data.optString("name");
        gender = data.optString("gender");
        profile_image_url = data.optString("profile_image_url");
        avatar_large = data.optString("avatar_large");
        description = data.optString("description");
    }
}
