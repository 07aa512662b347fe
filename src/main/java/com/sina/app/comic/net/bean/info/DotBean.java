package com.sina.app.comic.net.bean.info;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unread counts behind the red dots. An empty bean is also posted as the "Dot Update" event.
 */
public class DotBean implements Parser {

    /** Favourites with a chapter newer than the user last looked. */
    public int subscribe_num;
    /** Unread paper-plane messages. */
    public int plane_num;

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        if (json != null && json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            subscribe_num = object.optInt("subscribe_num");
            plane_num = object.optInt("plane_num");
        }
    }
}
