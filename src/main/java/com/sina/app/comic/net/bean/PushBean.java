/*
 * Holds one push notification parsed from JSON: title and text always, plus destination data
 * chosen by click_type, which matches one of the JUMP_ constants. notifyId comes from the target
 * id for detail, user-info and paper-plane pushes when that id is non-empty, and otherwise from
 * the current time in milliseconds cast to int. The cast keeps only the low 32 bits, so pushes
 * parsed at different milliseconds usually get different ids.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息实体
 */

public class PushBean implements Serializable {

    public static final long serialVersionUID = 5563726561497133655L;
    public static final int JUMP_STARTAPP = 1; //打开app
    public static final int JUMP_DISCOVER = 2; //发现页
    public static final int JUMP_SUBSCRIBE = 3;//追漫
    public static final int JUMP_WEEKLY = 4;     //周刊
    public static final int JUMP_DETAIL = 5;//作品介绍
    public static final int JUMP_WEB = 6;      //web页面
    public static final int JUMP_USERINFO = 7;//个人信息
    public static final int JUMP_PAPERPLANE = 8;//纸飞机

    /**
     * Can be negative, because casting the millisecond clock to int keeps only its low 32 bits.
     */
    public int notifyId;
    public String title;//通知标题
    public String text;//内容
    public int click_type;//跳转类型
    public String link; //web页面跳转
    public String id;   //作品 个人信息 纸飞机
    public String opus_type;//作品类型

    public void parse(JSONObject object) throws JSONException {
        if (object == null) {
            return;
        }
        title = object.optString("notify_title");
        text = object.optString("notify_text");
        // An unknown or missing click_type (optInt gives 0) matches no branch, leaving notifyId 0
        // and id, link and opus_type null.
        click_type = object.optInt("click_type");
        if (click_type == JUMP_STARTAPP) {
            notifyId = (int) System.currentTimeMillis();
        } else if (click_type == JUMP_DISCOVER) {
            opus_type = object.optString("opus_type");
            notifyId = (int) System.currentTimeMillis();
        } else if (click_type == JUMP_SUBSCRIBE) {
            notifyId = (int) System.currentTimeMillis();
        } else if (click_type == JUMP_WEEKLY) {
            notifyId = (int) System.currentTimeMillis();
        } else if (click_type == JUMP_DETAIL) {
            id = object.optString("opus_id");
            opus_type = object.optString("opus_type");
            // An empty opus_id falls back to a clock-based notifyId.
            if (TextUtils.isEmpty(id)) {
                notifyId = (int) System.currentTimeMillis();
            } else {
                // Integer.parseInt throws NumberFormatException for text such as "12ab" or a
                // number beyond int range; the user and chat branches behave the same way.
                notifyId = Integer.parseInt(id);
            }
        } else if (click_type == JUMP_WEB) {
            link = object.optString("url");
            notifyId = (int) System.currentTimeMillis();
        } else if (click_type == JUMP_USERINFO) {
            id = object.optString("user_id");
            if (TextUtils.isEmpty(id)) {
                notifyId = (int) System.currentTimeMillis();
            } else {
                notifyId = Integer.parseInt(id);
            }
        } else if (click_type == JUMP_PAPERPLANE) {
            id = object.optString("chat_id");
            if (TextUtils.isEmpty(id)) {
                notifyId = (int) System.currentTimeMillis();
            } else {
                notifyId = Integer.parseInt(id);
            }
        }
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", click_type=" + click_type +
                ", link='" + link + '\'' +
                ", id='" + id + '\'' +
                ", opus_type='" + opus_type + '\'' +
                ", notifyId=" + notifyId +
                '}';
    }
}
