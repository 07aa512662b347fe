package com.sina.app.comic.net.base;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * A data type that reads itself from the "data" value of a response (a JSONObject, JSONArray,
 * String or null), as CustomResponseBodyConverter hands it on.
 */
public interface Parser {
    void parse(Object json, Gson gson) throws JSONException;
}
