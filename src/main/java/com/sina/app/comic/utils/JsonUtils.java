/*
 * Readers for org.json objects that return an empty string, a given default or null instead of a
 * missing or JSON-null value.
 */
package com.sina.app.comic.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonUtils {

    public static String optStringOrEmpty(JSONObject json, String name) {

        String str = json.optString(name);
        // optString turns a JSON null into the text "null", so that literal is treated as missing,
        // the same as an absent key or an empty string.
        if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
            return str;
        } else {
            return "";
        }
    }

    public static String optStringOrDefault(JSONObject json, String name, String defaultStr) {
        String str = json.optString(name);
        if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
            return str;
        } else {
            return defaultStr;
        }
    }

    public static JSONObject optJsonObject(JSONObject json, String name){
        Object object = json.opt(name);
        // Returns null when the key is missing and also when the value has another type, such as
        // an array or a string.
        if(object != null && object instanceof JSONObject){
            return (JSONObject) object;
        }
        return null;
    }
}
