/*
 * Holds one author entry read from JSON, plus static lookups into a map keyed by role code, like
 * the one DetailBean builds. Code "1" is read as the author and "2" as the original author. The
 * lookups return "" or null when the map is null or lacks the key.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorBean extends Object implements Serializable {
    /**
     * These codes are compared against the role field, which is also the map key.
     */
    public static final String KEY_ZUOZHE = "1";
    public static final String KEY_YUANZUO = "2";
    public static final String KEY_CHAHUASHI = "6";

    public String author_id = "";
    public String author_name = "";
    public String role = "";
    public String role_name = "";

    /**
     * getString throws JSONException if any of the four keys is missing. With a null json the
     * fields stay "".
     */
    public AuthorBean parse(JSONObject json) throws JSONException {
        if (json != null) {
            author_id = json.getString("author_id");
            author_name = json.getString("author_name");
            role = json.getString("role");
            role_name = json.getString("role_name");
        }
        return this;
    }

    /**
     * Returns only the name, "" if absent. getAuthorMap below returns the whole bean, or null.
     */
    public static String getAuthor(Map<String, AuthorBean> author_map){
        String Author = "";
        if (null != author_map){
            if (author_map.containsKey(KEY_ZUOZHE)){
                Author = author_map.get(KEY_ZUOZHE).author_name;
            }
        }
        return Author;
    }

    public static String getOriginalAuthor(Map<String, AuthorBean> author_map){
        String Original = "";
        if (null != author_map){
            if (author_map.containsKey(KEY_YUANZUO)){
                Original = author_map.get(KEY_YUANZUO).author_name;
            }
        }
        return Original;
    }

    public static AuthorBean getAuthorMap(Map<String, AuthorBean> author_map){
        if (null != author_map){
            if (author_map.containsKey(KEY_ZUOZHE)){
              return author_map.get(KEY_ZUOZHE);
            }
        }
        return null;
    }

    public static AuthorBean getOriginalAuthorMap(Map<String, AuthorBean> author_map){
        if (null != author_map){
            if (author_map.containsKey(KEY_YUANZUO)){
                return author_map.get(KEY_YUANZUO);
            }
        }
        return null;
    }
}
