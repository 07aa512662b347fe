/*
 * Reads one news item from a JSONObject into its text and count fields. The opt methods turn
 * missing keys into "" or 0. The image URLs are copied into imgArray. The bean is Serializable, so
 * it can be written whole with Java serialization.
 */
package com.sina.app.comic.net.bean.info;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯
 */
public class NewsBean implements Serializable {

    public String news_id = "";
    public String content = "";
    public String weibo_user_name = "";
    public String retweeted_content = "";
    public String create_time = "";
    /**
     * Stays null when the news has no images, so the row hides its image grid.
     */
    public String[] imgArray;
    public int comment_num;
    public int product_nums;

    /**
     * Returns this so that creating and parsing can be chained. A null object leaves every field
     * at its default.
     */
    public NewsBean parse(JSONObject object) {
        if (object != null) {
            news_id = object.optString("news_id");
            content = object.optString("content");
            weibo_user_name = object.optString("weibo_user_name");
            retweeted_content = object.optString("retweeted_content");
            create_time = object.optString("create_time");
            comment_num = object.optInt("comment_num");
            product_nums = object.optInt("product_nums");

            JSONArray images = object.optJSONArray("news_images");
            if (images != null && images.length() > 0) {
                // The array is sized to the JSON array, so three images give imgArray three slots
                // in the same order.
                imgArray = new String[images.length()];
                for (int i = 0; i < images.length(); i++) {
                    imgArray[i] = images.optString(i);
                }
            }
        }
        return this;
    }
}
