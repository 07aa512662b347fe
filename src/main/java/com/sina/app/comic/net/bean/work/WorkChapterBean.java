/*
 * Describes one chapter of a work and opens it for reading. A chapter is built either from a
 * chapter JSON object or from a stored ReadModel record. When the URL host is manhua.weibo, read
 * opens the in-app ComicReaderActivity; otherwise it hands the URI to ActivityUtils. read then
 * posts the chapter as a history event and either syncs it for a logged-in user or saves it
 * through ReadModel.
 */
package com.sina.app.comic.net.bean.work;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.ComicReaderActivity;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.JsonUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.vdm.app.comic.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品单个章节
 */
public class WorkChapterBean extends Chapter implements Serializable {
    public String chapter_id = "";

    //添加历史用
    public String work_id = "";
    public String work_type = "";//添加历史用
    public String source_id = "";//添加历史用
    public String version_id = "";//添加历史用

    public String url = "";
    public String update_time = "";
    /**
     * Set by parseWeiManHua only when the URL host contains manhua.weibo and chapter_id is
     * non-empty.
     */
    public boolean isWeiManHua = false;
    /**
     * Set by calculateNewInTime; nothing here resets it to false.
     */
    public boolean isNew = false;

    /**
     * Copies the ids and URL a history record stored. isWeiManHua stays false, so read opens this
     * chapter externally unless parseWeiManHua is called afterwards.
     */
    public static WorkChapterBean parse(ReadModel readModel) {
        WorkChapterBean chapterBean = new WorkChapterBean();
        chapterBean.chapter_id = readModel.chapterId;
        chapterBean.work_id = readModel.workId;
        chapterBean.work_type = readModel.workType;
        chapterBean.source_id = readModel.sourceId;
        chapterBean.version_id = readModel.versionId;
        chapterBean.url = readModel.chapterUrl;
        return chapterBean;
    }

    /**
     * 判断是否为新章节
     */
    public void calculateNewInTime() {
        if(TextUtils.isEmpty(update_time))
            return;
        try {
            long time = Long.valueOf(update_time);
            // update_time is taken as epoch seconds, and the chapter counts as new when it is
            // later than seven days (604800 s) before now. Example: now 1,000,000 gives a cutoff
            // of 395,200, so 400,000 is new. A non-numeric value is only logged.
            if(System.currentTimeMillis()/1000 - 7 * 24 * 3600 < time){
                isNew = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public String getHisotrySyncObject() {
        // Joins the five ids with hyphens. For example, comic, 12, 3, 4, 56 gives comic-12-3-4-56,
        // which read sends as the history sync payload.
        return work_type+"-"+work_id+"-"+source_id+"-"+version_id+"-"+chapter_id;
    }

    public WorkChapterBean parse(JSONObject object) throws JSONException {
        if (object != null) {
            chapter_id = JsonUtils.optStringOrEmpty(object, "chapter_id");
            chapter_name = JsonUtils.optStringOrEmpty(object, "chapter_name");
            url = JsonUtils.optStringOrEmpty(object, "phone_click_url");
            // The phone URL wins; the PC URL is the fallback when it is empty.
            if(TextUtils.isEmpty(url)) {
                url = JsonUtils.optStringOrEmpty(object, "pc_click_url");
            }
            // Must run after url and chapter_id are set, because it reads both.
            parseWeiManHua();
            update_time = JsonUtils.optStringOrEmpty(object, "update_time");
            version_id = JsonUtils.optStringOrEmpty(object, "version_id");
            source_id = JsonUtils.optStringOrEmpty(object, "source_id");
            // The first of comic_id, anime_id or novel_id that is present sets work_id and
            // work_type. With none present, both keep their earlier values.
            if(object.has("comic_id")) {
                work_id = object.getString("comic_id");
                work_type = "comic";
            } else if (object.has("anime_id")) {
                work_id = object.getString("anime_id");
                work_type = "anime";
            } else if (object.has("novel_id")) {
                work_id = object.getString("novel_id");
                work_type = "novel";
            }
        }
        return this;
    }

    /**
     * 是否是微漫画url，是的话提取id
     */
    public void parseWeiManHua() {
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if(uri.getHost() != null && uri.getHost().contains("manhua.weibo")) {
                id = uri.getLastPathSegment();
                if(!TextUtils.isEmpty(chapter_id)) {
                    isWeiManHua = true;
                }
            }
        }
    }

    public void read(final Context context, WorkInfoBean workInfoBean) {
        // A missing or non-http URL shows a toast and returns before any history is recorded.
        if(TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.show(context, R.string.chapter_no_url);
            return;
        }
        if(isWeiManHua) {
            ComicReaderActivity.launch(context, workInfoBean, this);
        } else {
            ActivityUtils.openUri(context, Uri.parse(url));
        }
        RxBus.get().post("history", this);
        if(UserInfo.isLogin()) {
            // For a logged-in user the sync runs only when the context is a BaseActivity, which
            // holds the subscription; otherwise nothing is synced or saved.
            if(context instanceof BaseActivity) {
                ((BaseActivity)context).addSubscription(Http.getService().requestSyncHistory(getHisotrySyncObject())
                        .compose(new NetTransformer())
                        .subscribe(new NetSubscriber<ObjectBean>(context) {
                    @Override
                    protected void onError(ApiException e) {
                        if(e == null){
                            return;
                        }
                        if(e.code == ErrorType.UNAUTHORIZED) {
                        }
                    }

                    @Override
                    public void onNext(ObjectBean objectBean) {

                    }
                }));
            }
        } else {
            ReadModel.saveHistory(workInfoBean, this);
        }
    }
}
