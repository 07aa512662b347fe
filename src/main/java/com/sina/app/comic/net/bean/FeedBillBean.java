/*
 * Holds one feed or banner entry parsed from JSON. optString turns each missing key into "", and
 * click_args collects the parameters for the entry's click action.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FeedBillBean implements Serializable{

    /**
     * These stay null until parse runs on a non-null object.
     */
    public String bill_name;
    public String mca;
    public String location_flag;
    public String title;
    public String click_type;
    public String image_url;
    public String image_height;
    public String image_width;
    public String remark;
    public String sort_num;
    public HashMap<String, String> click_args = new HashMap<String, String>();

    public FeedBillBean parse(JSONObject jsonObject) {
        if (jsonObject != null) {

            bill_name = jsonObject.optString("bill_name");
            mca = jsonObject.optString("mca");
            location_flag = jsonObject.optString("location_flag");
            title = jsonObject.optString("title");
            click_type = jsonObject.optString("click_type");

            // click_args
            JSONObject clickArgs = jsonObject.optJSONObject("click_args");
            if (clickArgs != null) {
                // Each value is read as a string and kept only if non-empty. Parsing again adds to
                // the same map, replacing values for repeated keys.
                for (Iterator<String> iter = clickArgs.keys(); iter.hasNext();) {
                    String key = iter.next();
                    String value = clickArgs.optString(key);
                    if(!TextUtils.isEmpty(value)) click_args.put(key, value);
                }
            }

            image_url = jsonObject.optString("image_url");
            image_height = jsonObject.optString("image_height");
            image_width = jsonObject.optString("image_width");
            remark = jsonObject.optString("remark");
            // sort_num is kept as text; nothing here sorts by it.
            sort_num = jsonObject.optString("sort_num");

        }
        return this;
    }

}
