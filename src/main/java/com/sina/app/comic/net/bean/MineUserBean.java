/*
 * Reads the user's favourite and follow counts from the nested "extra" object. When that object is
 * absent both counts stay 0, and optInt also yields 0 for a missing or non-numeric value.
 */
package com.sina.app.comic.net.bean;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;

import org.json.JSONException;
import org.json.JSONObject;

public class MineUserBean implements Parser {

    public int fav_num = 0;
    public int follow_num = 0;


    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        JSONObject jsobj = (JSONObject) json;
        if (jsobj == null) {
            return;
        }
        JSONObject extra = jsobj.optJSONObject("extra");

        if (extra != null) {
            fav_num = extra.optInt("fav_num");
            follow_num = extra.optInt("follow_num");
        }

    }

}
