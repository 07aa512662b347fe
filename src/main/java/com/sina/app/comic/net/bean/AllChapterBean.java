/*
 * Turns a JSON object held in the inherited mObject, whose keys are version ids and whose values
 * are arrays of chapters, into WorkChapterBean lists. One parse builds a flat, reversed, filtered
 * mChapterList for a reading-history chapter and writes that chapter's position back into it. The
 * other trims a WorkInfoBean's sources down to the selected one and refills each of its versions'
 * chapter lists in JSON order. mObject must be set before either parse is called.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;
import com.sina.app.comic.net.bean.work.WorkVersionBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChapterBean extends ObjectBean {

    public WorkInfoBean mWorkInfo;

    /**
     * Only the history parse fills this list, and it appends, so a second call on the same
     * instance adds duplicates.
     */
    public ArrayList<WorkChapterBean> mChapterList;

    public AllChapterBean() {
        mChapterList = new ArrayList<WorkChapterBean>();
    }

    /**
     * Reads the array under workHistoryBean.version_id from last to first, so JSON [c1, c2, c3]
     * becomes [c3, c2, c1]. Chapters with an empty url or chapter_id are dropped.
     * workHistoryBean.chapter_id and version_id must be non-null, because equals is called on them
     * below.
     */
    public AllChapterBean parse(WorkChapterBean workHistoryBean) throws JSONException {
        if (mObject != null && mObject instanceof JSONObject) {
            JSONArray chapterArray = ((JSONObject) mObject).optJSONArray(workHistoryBean.version_id);
            if (chapterArray != null && chapterArray.length() > 0) {
                for (int i = chapterArray.length() - 1 ; i >= 0; i -- ) {
                    WorkChapterBean workChapterBean = new WorkChapterBean().parse(chapterArray.optJSONObject(i));
                    workChapterBean.source_id = workHistoryBean.source_id;
                    workChapterBean.version_id = workHistoryBean.version_id;
                    workChapterBean.work_id = workHistoryBean.work_id;
                    workChapterBean.work_type = workHistoryBean.work_type;
                    // This runs after the ids are copied and before the url/chapter_id check, so
                    // the check sees the bean as this call leaves it.
                    workChapterBean.parseWeiManHua();
                    if (!TextUtils.isEmpty(workChapterBean.url) && !TextUtils.isEmpty(workChapterBean.chapter_id)) {
                        mChapterList.add(workChapterBean);
                    }
                }
            }

            if (!mChapterList.isEmpty()) {
                // The last list element is the first chapter in JSON order, the same chapter the
                // other parse marks with index 0.
                mChapterList.get(mChapterList.size() - 1).calculateNewInTime();
                for (int i = 0; i < mChapterList.size(); i ++) {
                    WorkChapterBean chapterBean = mChapterList.get(i);
                    // Indexes count kept chapters only. If three chapters arrive and the middle
                    // one lacks a url, the other two get 0 and 1.
                    chapterBean.index = i;
                    if (workHistoryBean.chapter_id.equals(chapterBean.chapter_id)
                            && workHistoryBean.version_id.equals(chapterBean.version_id)) {
                        // If no chapter matches, workHistoryBean.index keeps its earlier value.
                        workHistoryBean.index = i; // set the history bean's index
                    }
                }

            }

        }
        return this;
    }

    /**
     * mWorkInfo is set even when nothing is parsed. mSourceList is edited in place on the caller's
     * bean, and mObject is cast to JSONObject without a type check. selectedSourceId must be
     * non-null once the list is non-empty.
     */
    public AllChapterBean parse(WorkInfoBean workInfoBean, String selectedSourceId) throws JSONException {
        mWorkInfo = workInfoBean;
        if (mObject != null && workInfoBean != null && !workInfoBean.mSourceList.isEmpty()) {
            JSONObject jsonObject = (JSONObject) mObject;
            Iterator<WorkSourceBean> iter;

            // remove
            iter = workInfoBean.mSourceList.iterator();
            while (iter.hasNext()) {
                if (!selectedSourceId.equals(iter.next().source_id)) {
                    iter.remove();
                }
            }


            // parse
            if (!workInfoBean.mSourceList.isEmpty()) {
                // Only the first remaining source is used; any later one with the same source_id
                // is left unfilled.
                WorkSourceBean sourceBean = workInfoBean.mSourceList.get(0);
                for (WorkVersionBean versionBean : sourceBean.mVersionList) {
                    // Clearing first makes a re-parse replace chapters rather than append them. A
                    // version with no array under its id ends up empty.
                    versionBean.mChapterList.clear();
                    JSONArray chapterArray = jsonObject.optJSONArray(versionBean.version_id);
                    if (chapterArray != null && chapterArray.length() > 0) {
                        for (int i = 0; i < chapterArray.length(); i++) {
                            WorkChapterBean chapterBean = new WorkChapterBean().parse(chapterArray.optJSONObject(i));
                            chapterBean.source_id = sourceBean.source_id;
                            chapterBean.version_id = versionBean.version_id;
                            chapterBean.work_id = workInfoBean.id;
                            chapterBean.work_type = workInfoBean.type;
                            versionBean.mChapterList.add(chapterBean);
                        }
                        if (!versionBean.mChapterList.isEmpty()) {
                            // The first chapter in JSON order gets calculateNewInTime.
                            versionBean.mChapterList.get(0).calculateNewInTime();
                        }
                    }
                }
            }
        }
        return this;
    }
}
