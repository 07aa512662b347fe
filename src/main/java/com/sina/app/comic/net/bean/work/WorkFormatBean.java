/*
 * Per-user and status details of a work, such as favourite id, rank, area and the latest and
 * last-read chapters. They are parsed from one response and later copied into a WorkInfoBean by
 * its merge.
 */
package com.sina.app.comic.net.bean.work;

import android.text.TextUtils;

import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFormatBean implements Serializable {

    public String fav_id = "";
    public int is_hot;
    public String max_chapter_num;
    public String rank_no = "";
    public String adapted_vector = "";
    public String area = "";
    public String end_status = "";
    public String gender = "";
    public String subject = "";
    public WorkChapterBean mUpdateChapter;
    public WorkChapterBean mHistoryChapter;

    /**
     * infoBean must be non-null, because its type and id build the is_fav key.
     */
    public WorkFormatBean parse(JSONObject obj, WorkInfoBean infoBean) throws JSONException {
        if (obj != null) {
            JSONObject jObject = obj.optJSONObject("is_fav");
            if(jObject != null) {
                // is_fav is keyed by type and id, for example comic_12. The fav id comes from that
                // entry, and is_hot from the same entry defaults to 1 when a fav id exists.
                JSONObject jsonObject = jObject.optJSONObject(infoBean.type+"_"+infoBean.id);
                if(jsonObject != null)
                    fav_id = JsonUtils.optStringOrEmpty(jsonObject, "fav_id");
                if(!TextUtils.isEmpty(fav_id)) {
                    is_hot = jsonObject.optInt("is_hot", 1);
                }
            }
            rank_no = JsonUtils.optStringOrEmpty(obj, "rank_no");
            adapted_vector = JsonUtils.optStringOrEmpty(obj, "adapted_vector");
            area = JsonUtils.optStringOrEmpty(obj, "area");
            end_status = JsonUtils.optStringOrEmpty(obj, "end_status");
            gender = JsonUtils.optStringOrEmpty(obj, "gender");
            subject = JsonUtils.optStringOrEmpty(obj, "subject");
            JSONObject jUpdateChapter = obj.optJSONObject("update_chapter");
            if(jUpdateChapter != null) {
                mUpdateChapter = new WorkChapterBean().parse(jUpdateChapter);
                max_chapter_num = jUpdateChapter.optString("chapter_num");
                // A non-numeric chapter count such as 12a becomes 0. max_chapter_num stays null
                // when update_chapter is absent.
                if(!TextUtils.isDigitsOnly(max_chapter_num)) {
                    max_chapter_num = "0";
                }
            }
            JSONObject jHistoryChapter = obj.optJSONObject("last_read_chapter");
            if(jHistoryChapter != null) {
                mHistoryChapter = new WorkChapterBean().parse(jHistoryChapter);
                // A last-read entry without a chapter_id is dropped, leaving no history chapter.
                if(TextUtils.isEmpty(mHistoryChapter.chapter_id))
                    mHistoryChapter = null;
            }
        }
        return this;
    }
}
