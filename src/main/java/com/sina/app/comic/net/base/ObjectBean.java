package com.sina.app.comic.net.base;

import com.google.gson.Gson;

import org.json.JSONException;

/**
 * Keeps the raw "data" value of a response: a JSONObject, or the message String when the
 * response has no data.
 */
public class ObjectBean implements Parser {

    public Object mObject;

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        mObject = json;
    }
}
