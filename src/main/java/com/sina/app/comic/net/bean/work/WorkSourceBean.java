/*
 * One source of a work: its site and source ids, plus a site bean and a version list that parse
 * does not fill.
 */
package com.sina.app.comic.net.bean.work;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品源
 */
public class WorkSourceBean implements Serializable {
    public String site_id = "";
    public String source_id = "";

    public WorkSiteBean mSite = new WorkSiteBean();
    public ArrayList<WorkVersionBean> mVersionList = new ArrayList<>();

    public WorkSourceBean parse(JSONObject obj) throws JSONException {
        if (obj != null) {
            // Both ids are required; getString throws JSONException when either one is missing.
            site_id = obj.getString("site_id");
            source_id = obj.getString("source_id");
        }
        return this;
    }
}
