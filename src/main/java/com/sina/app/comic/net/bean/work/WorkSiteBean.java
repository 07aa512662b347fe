/*
 * A source site of a work, with its id, logo, name, URL and creation time.
 */
package com.sina.app.comic.net.bean.work;

import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品来源站点
 */
public class WorkSiteBean implements Serializable {
    public String site_id = "";
    public String site_logo = "";
    public String site_name = "";
    public String site_url = "";
    public String create_time = "";

    /**
     * site_id is required: getString throws JSONException when it is missing, while the other
     * fields go through JsonUtils.optStringOrEmpty. A null obj returns the defaults.
     */
    public WorkSiteBean parse(JSONObject obj) throws JSONException {
        if (obj != null) {
            site_id = obj.getString("site_id");
            site_logo = JsonUtils.optStringOrEmpty(obj, "site_logo");
            site_name = JsonUtils.optStringOrEmpty(obj, "site_name");
            site_url = JsonUtils.optStringOrEmpty(obj, "site_url");
            create_time = JsonUtils.optStringOrEmpty(obj, "create_time");
        }
        return this;
    }
}
