/*
 * One search hit in the data array of a user search, whose id links it to the matching user_list
 * entry.
 */
package com.sina.app.comic.net.bean.search.more;

import com.sina.app.comic.net.bean.search.BasePageBean;

import org.json.JSONObject;

public class UserDataBean extends BasePageBean {
    public String user_id;
    public String user_nickname;
    public String add_solr_time;
    public String _version_;

    /**
     * Sets only the keys that are present, so absent ones keep their prior value; id and keywords
     * are the inherited BasePageBean fields. A null object returns the bean unchanged.
     */
    public UserDataBean parse(JSONObject object){
        if(object != null){
            if(object.has("id"))
                id = object.optString("id");
            if(object.has("user_id"))
                user_id = object.optString("user_id");
            if(object.has("user_nickname"))
                user_nickname = object.optString("user_nickname");
            if(object.has("keywords"))
                keywords = object.optString("keywords");
            if(object.has("add_solr_time"))
                add_solr_time = object.optString("add_solr_time");
            if(object.has("_version_"))
                _version_ = object.optString("_version_");
        }
        return this;
    }
}
