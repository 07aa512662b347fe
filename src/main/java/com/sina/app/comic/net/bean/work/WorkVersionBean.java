/*
 * One version of a work's source, with its chapter count, ids, name and a chapter list that parse
 * leaves empty.
 */
package com.sina.app.comic.net.bean.work;

import android.text.TextUtils;

import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品版本
 */
public class WorkVersionBean implements Serializable {
    public String chapter_num = "";
    public String source_id = "";
    public String version_id = "";
    public String version_name = "";

    public ArrayList<WorkChapterBean> mChapterList = new ArrayList<>();

    public WorkVersionBean parse(JSONObject obj) throws JSONException {
        if (obj != null) {
            chapter_num = obj.optString("chapter_num");
            // A non-numeric count such as 3x becomes 0. source_id and version_id are required and
            // throw JSONException when missing.
            if(!TextUtils.isDigitsOnly(chapter_num)) {
                chapter_num = "0";
            }
            source_id = obj.getString("source_id");
            version_id = obj.getString("version_id");
            version_name = JsonUtils.optStringOrEmpty(obj, "version_name");
        }
        return this;
    }
}
