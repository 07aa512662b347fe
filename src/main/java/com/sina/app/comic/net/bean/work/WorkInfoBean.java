/*
 * Holds the basic information of a comic, anime or novel work. parse fills it from the work JSON.
 * merge then copies in the per-user fields of a WorkFormatBean and the intro of a WorkExtraBean,
 * and a later parse with an empty intro keeps that intro. The is-methods turn the string codes
 * into flags, and isFav falls back to the local ReadModel store for users who are not logged in.
 */
package com.sina.app.comic.net.bean.work;

import android.text.TextUtils;

import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.AuthorBean;
import com.sina.app.comic.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品基本信息bean
 */

public class WorkInfoBean implements Serializable {

    public String id = "";
    public String name = "";
    /**
     * Set only by parse, to comic, anime or novel. It is null until then, which makes getUniqueKey
     * start with null.
     */
    public String type;
    public String adapted_vector = "";
    public String alias_name = "";
    public String area = "";
    public String cate_info = "";
    public String click_num = "";
    public String comment_num = "";
    public String cover = "";
    public String end_status = "";
    public String end_status_type = "";//状态类型 1连载中，2完结，3预告
    public String fav_num = "";
    public String foreign_name = "";
    public String gender = "";
    public String news_num = "";
    /**
     * Defaults to 2, the value isNomal checks for; parse also passes 2 as the default when no
     * status is found.
     */
    public String status = "2";
    public String subject_id = "";
    public String subject = "";
    public String season = "";
    public String fan = "";

    //fav_id 为空代表未收藏
    public String fav_id = "";

    public String rank_no = "";
    public String intro = "";
    public int is_hot;
    public String max_chapter_num;
    public HashMap<String, AuthorBean> mAuthorMap = new HashMap<>();
    public ArrayList<WorkSourceBean> mSourceList = new ArrayList<>();
    public WorkChapterBean mUpdateChapter;
    public WorkChapterBean mHistoryChapter;
    public String update_time = "";
    public String create_time = "";
    public String chapter_update_time = "";

    public String feed_info_title;

    /**
     * Marks that the local favourite lookup in isFav has run, so it runs at most once per
     * instance.
     */
    private boolean searchLocalFav;

    public String getUniqueKey() {
        // Type followed by id; for example, comic and 12 give comic12. isFav uses it as the local
        // favourite key.
        return type + id;
    }

    public boolean isFav() {
        // For a guest, the fav id is read once from ReadModel and cached in fav_id. A logged-in
        // user relies on fav_id set by merge or setFav.
        if(!UserInfo.isLogin() && !searchLocalFav) {
            fav_id = ReadModel.getFavId(getUniqueKey());
            searchLocalFav = true;
        }
        return !TextUtils.isEmpty(fav_id);
    }

    public boolean isComic() {
        return "comic".equals(type);
    }

    public boolean isAnime() {
        return "anime".equals(type);
    }

    public boolean isNovel() {
        return "novel".equals(type);
    }

    public boolean isNomal() {
        return "2".equals(status);
    }

    public boolean isHot() {
        // 2 marks hot; WorkFormatBean uses 1 as its default when a favourite has no is_hot.
        return is_hot == 2;
    }

    /**
     * 是否已完结
     */
    public boolean isStatusEnd(){
        return "2".equals(end_status_type);
    }

    /**
     * 是否连载中
     */
    public boolean isStatusProgress() {
        return "1".equals(end_status_type);
    }

    /**
     * 是否预告
     */
    public boolean isStatusForecast() {
        return "3".equals(end_status_type);
    }

    public WorkInfoBean parse(JSONObject obj) throws JSONException {
        if (obj != null) {
            // The first id key found decides the type, and its matching name key is read with
            // getString, which throws JSONException if missing. With no id key, id, name and type
            // keep their earlier values.
            if(obj.has("comic_id")) {
                id = obj.getString("comic_id");
                name = obj.getString("comic_name");
                type = "comic";
            } else if (obj.has("anime_id")) {
                id = obj.getString("anime_id");
                name = obj.getString("anime_name");
                type = "anime";
            } else if (obj.has("novel_id")) {
                id = obj.getString("novel_id");
                name = obj.getString("novel_name");
                type = "novel";
            }
            adapted_vector = JsonUtils.optStringOrEmpty(obj, "adapted_vector");
            alias_name = JsonUtils.optStringOrEmpty(obj, "alias_name");
            String temp = JsonUtils.optStringOrEmpty(obj, "intro");
            // Only a non-empty intro replaces the current one, so an intro merged from
            // WorkExtraBean is not blanked.
            if(!TextUtils.isEmpty(temp)) {
                intro = temp;
            }
            area = JsonUtils.optStringOrEmpty(obj, "area");
            click_num = JsonUtils.optStringOrEmpty(obj, "click_num");
            cate_info = JsonUtils.optStringOrEmpty(obj, "cate_info");
            comment_num = JsonUtils.optStringOrEmpty(obj, "comment_num");
            cover = JsonUtils.optStringOrEmpty(obj, "cover");
            end_status = JsonUtils.optStringOrEmpty(obj, "end_status");
            fav_num = JsonUtils.optStringOrEmpty(obj, "fav_num");
            foreign_name = JsonUtils.optStringOrEmpty(obj, "foreign_name");
            gender = JsonUtils.optStringOrEmpty(obj, "gender");
            news_num = JsonUtils.optStringOrEmpty(obj, "news_num");
            status = JsonUtils.optStringOrDefault(obj, "status", "2");
            subject_id = JsonUtils.optStringOrEmpty(obj, "subject_id");
            season = JsonUtils.optStringOrEmpty(obj, "season");
            update_time = JsonUtils.optStringOrEmpty(obj, "update_time");
            chapter_update_time = JsonUtils.optStringOrEmpty(obj, "chapter_update_time");
            fan = JsonUtils.optStringOrEmpty(obj, "fan");

            // Reads the same end_status key as end_status, which feeds the 1, 2 and 3 checks
            // above.
            end_status_type = JsonUtils.optStringOrEmpty(obj, "end_status");
        }
        return this;
    }

    public void merge(WorkFormatBean workFormatBean) {
        if(workFormatBean != null) {
            // Every field is overwritten, even with empty or null values from the format bean.
            fav_id = workFormatBean.fav_id;
            is_hot = workFormatBean.is_hot;
            max_chapter_num = workFormatBean.max_chapter_num;
            rank_no = workFormatBean.rank_no;
            adapted_vector = workFormatBean.adapted_vector;
            area = workFormatBean.area;
            end_status = workFormatBean.end_status;
            gender = workFormatBean.gender;
            subject = workFormatBean.subject;

            mUpdateChapter = workFormatBean.mUpdateChapter;
            mHistoryChapter = workFormatBean.mHistoryChapter;
            // The history chapter is stamped with this work's id and type, replacing whatever its
            // JSON carried, so its sync string names this work.
            if(mHistoryChapter !=null) {
                mHistoryChapter.work_id = id;
                mHistoryChapter.work_type = type;
            }
        }
    }

    public void merge(WorkExtraBean workExtraBean) {
        if(workExtraBean != null) {
            intro = workExtraBean.intro;
        }
    }

    public void setFav(String fav_id) {
        this.fav_id = fav_id;
    }
}
