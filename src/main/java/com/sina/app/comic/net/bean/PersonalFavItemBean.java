/*
 * One favourite item: parse reads the object descriptor fields, and parseIdAndCover separately
 * stores one id, chosen by key, together with the cover.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonalFavItemBean implements Serializable {
    public String comic_id = "";
    public String anime_id = "";
    public String novel_id = "";
    public String cover = "";

    public String is_hot;
    public String object;
    public String object_id;
    public String object_type;

    public int same;

    public void parse(JSONObject jsonobj){
        if (jsonobj == null){
            return;
        }

        is_hot = jsonobj.optString("is_hot");
        object = jsonobj.optString("object");
        object_id = jsonobj.optString("object_id");
        object_type = jsonobj.optString("object_type");
        // optInt gives 0 when "same" is missing or not numeric.
        same = jsonobj.optInt("same");
    }

    public void parseIdAndCover(JSONObject jsonobj,String key){
        if (jsonobj == null){
            return ;
        }
        // Only the id field named by key is written, so the other two keep their "" default. An
        // unrecognised key still updates cover.
        if (key.equals("comic_id")){
            comic_id = jsonobj.optString(key);
        } else if (key.equals("anime_id")){
            anime_id = jsonobj.optString(key);
        } else if (key.equals("novel_id")){
            novel_id = jsonobj.optString(key);
        }
        cover = jsonobj.optString("cover");
    }
}
