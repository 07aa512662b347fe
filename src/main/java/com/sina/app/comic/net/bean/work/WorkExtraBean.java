/*
 * Extra work data holding only the intro text.
 */
package com.sina.app.comic.net.bean.work;

import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品基本信息额外返回数据
 */

public class WorkExtraBean implements Serializable {

    public String intro = "";

    /**
     * A non-null obj must be a JSONObject, since it is cast without a check; null returns the bean
     * with an empty intro.
     */
    public WorkExtraBean parse(Object obj) throws JSONException {
        if (obj != null) {
            JSONObject jsonObject = (JSONObject) obj;
            intro = JsonUtils.optStringOrEmpty(jsonObject, "intro");
        }
        return this;
    }
}
