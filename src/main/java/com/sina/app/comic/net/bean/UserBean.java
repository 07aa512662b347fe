/*
 * Holds a user's id, nickname, avatar and gender code. parse fills the fields from JSON, and
 * setSexIcon maps the gender code to an icon. Gender codes are compared as exact strings.
 */
package com.sina.app.comic.net.bean;

import android.view.View;
import android.widget.ImageView;

import com.vdm.app.comic.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Serializable {

    public String user_id = "";
    public String user_nickname = "";
    public String user_avatar = "";
    public String user_gender = "";

    /**
     * True only for gender code "1"; every other value, including "", returns false.
     */
    public boolean isMen() {
        return "1".equals(user_gender);
    }

    public UserBean parse(JSONObject data) throws JSONException {
        if (data == null) {
            return this;
        }
        // All four keys are required: getString throws JSONException at the first missing one, and
        // fields read before it stay overwritten.
        user_id = data.getString("user_id");
        user_nickname = data.getString("user_nickname");
        user_avatar = data.getString("user_avatar");
        user_gender = data.getString("user_gender");

        return this;
    }

    public void setSexIcon(ImageView sexView) {
        // The view is made visible first, so a view hidden earlier by the else branch shows again.
        // Only codes "1" to "5" keep it visible; any other code hides it.
        sexView.setVisibility(View.VISIBLE);
        // 为空 或者未填写性别属性，1是男系，2是女系，3是人妖系，4是伪娘系，5是哲学系
        if ("1".equals(this.user_gender)) {
            sexView.setImageResource(R.mipmap.ic_comment_man);
        } else if ("2".equals(this.user_gender)) {
            sexView.setImageResource(R.mipmap.ic_comment_girl);
        } else if ("3".equals(this.user_gender)) {
            sexView.setImageResource(R.mipmap.ic_comment_transsexual);
        } else if ("4".equals(this.user_gender)) {
            sexView.setImageResource(R.mipmap.ic_comment_futa);
        } else if ("5".equals(this.user_gender)) {
            sexView.setImageResource(R.mipmap.ic_comment_philosopher);
        } else {
            sexView.setVisibility(View.GONE);
        }

    }

}
