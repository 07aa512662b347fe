/*
 * Parses a work-detail response into mInfo, a short related-works list and the users who
 * favourited the work. Sections are read in a fixed order: info, fav users, authors, format,
 * extra, related works, sources, then sites, versions and chapters per source. At the end, format,
 * extra, authors and sources are merged into mInfo and the private holders are set to null. A full
 * parse therefore works once per instance.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkExtraBean;
import com.sina.app.comic.net.bean.work.WorkFormatBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSiteBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;
import com.sina.app.comic.net.bean.work.WorkVersionBean;
import com.sina.app.comic.utils.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBean implements Parser, Serializable {

    public WorkInfoBean mInfo = new WorkInfoBean();
    public List<WorkInfoBean> mRelateList = new ArrayList<WorkInfoBean>();
    public List<UserBean> mFavList = new ArrayList<UserBean>();

    /**
     * Temporary holders that exist only during parse; they are released after the merge.
     */
    private HashMap<String, AuthorBean> mAuthorMap = new HashMap<String, AuthorBean>();
    private ArrayList<WorkSourceBean> mSourceList = new ArrayList<WorkSourceBean>();
    private WorkFormatBean mFormat = new WorkFormatBean();
    private WorkExtraBean mExtra = new WorkExtraBean();


    public DetailBean() {
    }

    @Override
    public void parse(Object object, Gson gson) throws JSONException {
        if (object != null && object instanceof JSONObject) {
            JSONObject mainObject = (JSONObject) object;

            JSONObject workObject = null;

            // The first key present wins, checked in comic, anime, novel order.
            if (mainObject.has("comic_info"))
                workObject = mainObject.optJSONObject("comic_info");
            else if (mainObject.has("anime_info"))
                workObject = mainObject.optJSONObject("anime_info");
            else if(mainObject.has("novel_info"))
                 workObject = mainObject.optJSONObject("novel_info");

            if (workObject != null) {
                mInfo.parse(workObject);
                // An info object with an empty id ends parsing here, before the merge, so mInfo
                // gets no authors, sources, format or extra. If no info key exists at all, parsing
                // continues with the default mInfo.
                if(TextUtils.isEmpty(mInfo.id))return;
            }

            // fav_user_list
            JSONArray favArray = mainObject.optJSONArray("fav_user_list");
            if (favArray != null && favArray.length() > 0) {
                for (int i = 0; i < favArray.length(); i++) {
                    UserBean userBean = new UserBean().parse(favArray.optJSONObject(i));

                    // The logged-in user is recognised by the MD5 of user_id matching user_flag.
                    // Both the current user and entries without a user_id are left out of
                    // mFavList.
                    boolean isSelf = UserInfo.isLogin()
                            && !TextUtils.isEmpty(userBean.user_id)
                            && UserInfo.getUserInfo().user_flag.equals(Md5Utils.md5(userBean.user_id));

                    if (!isSelf && !TextUtils.isEmpty(userBean.user_id)) {
                        mFavList.add(userBean);
                    }
                }
            }

            // author_list
            JSONArray authorArray = mainObject.optJSONArray("author_list");
            if (authorArray != null && authorArray.length() > 0) {
                for (int i = 0; i < authorArray.length(); i++) {
                    AuthorBean authorBean = new AuthorBean().parse(authorArray.optJSONObject(i));
                    // Entries with an empty role are dropped; a later entry with the same role
                    // replaces an earlier one.
                    if(!TextUtils.isEmpty(authorBean.role))mAuthorMap.put(authorBean.role, authorBean);
                }
            }

            // comic_format
            JSONObject formatObject = null;

            if (mainObject.has("comic_format")) {
                formatObject = mainObject.optJSONObject("comic_format");
            } else if (mainObject.has("anime_format")) {
                formatObject = mainObject.optJSONObject("anime_format");
            } else if(mainObject.has("novel_format")){
                formatObject = mainObject.optJSONObject("novel_format");
            }
            if (formatObject != null) {
                // Format parsing takes mInfo, so it must come after the info parse above.
                mFormat.parse(formatObject, mInfo);
            }

            // comic_extra
            JSONObject extraObject = null;

            if (mainObject.has("comic_extra")) {
                extraObject = mainObject.optJSONObject("comic_extra");
            } else if (mainObject.has("anime_extra")) {
                extraObject = mainObject.optJSONObject("anime_extra");
            } else if(mainObject.has("novel_extra")){
                extraObject = mainObject.optJSONObject("novel_extra");
            }

            if (extraObject != null) {
                mExtra.parse(extraObject);
            }

            // related work
            JSONObject relateObject = mainObject.optJSONObject("relate_list");
            if (relateObject != null) {
                if (relateObject.length() > 0) {
                    // Related works of this work's own type are read first. That key is then
                    // removed from the response object, so the loop below does not read it again.
                    // This edits the caller's JSON.
                    if (relateObject.has(mInfo.type)) {
                        parseRelatedList(relateObject.optJSONObject(mInfo.type));
                        relateObject.remove(mInfo.type);
                    }
                }
                if (relateObject.length() > 0) {
                    for (Iterator<String> iter = relateObject.keys(); iter.hasNext(); ) {
                        parseRelatedList(relateObject.optJSONObject(iter.next()));
                    }
                }
            }

            // source_list
            JSONArray sourceArray = mainObject.optJSONArray("source_list");
            if (sourceArray != null && sourceArray.length() > 0) {
                for (int i = 0; i < sourceArray.length(); i++) {
                    JSONObject sourceObject = sourceArray.optJSONObject(i);
                    // Non-object entries in source_list are skipped.
                    if (sourceObject != null){
                        WorkSourceBean sourceBean = new WorkSourceBean().parse(sourceObject);
                        mSourceList.add(sourceBean);
                    }
                }
            }

            // site_list, version_list, chapter_list
            if (!mSourceList.isEmpty()) {
                JSONObject siteObject = mainObject.optJSONObject("site_list");
                JSONObject versionObject = mainObject.optJSONObject("version_list");
                JSONObject chapterObject = mainObject.optJSONObject("chapter_list");

                // Sources are given versions, and empty ones removed, only inside this block.
                // Without site_list, every source is kept with an empty version list.
                if (siteObject != null) {
                    for (Iterator<WorkSourceBean> iter = mSourceList.iterator(); iter.hasNext(); ) {
                        WorkSourceBean sourceBean = iter.next();
                        JSONObject sObject = siteObject.optJSONObject(sourceBean.site_id);
                        sourceBean.mSite = new WorkSiteBean().parse(sObject);


                        // versionObject
                        if (versionObject != null) {
                            JSONArray versionArray = versionObject.optJSONArray(sourceBean.source_id);
                            if (versionArray != null && versionArray.length() > 0) {
                                for (int i = 0; i < versionArray.length(); i++) {
                                    // getJSONObject throws on a non-object entry, so one malformed
                                    // version or chapter aborts the whole parse.
                                    WorkVersionBean versionBean = new WorkVersionBean().parse(versionArray.getJSONObject(i));
                                    // chapterObject
                                    if (chapterObject != null && !TextUtils.isEmpty(versionBean.version_id)) {
                                        JSONArray chapterArray = chapterObject.optJSONArray(versionBean.version_id);
                                        if (chapterArray != null && chapterArray.length() > 0) {
                                            for (int m = 0; m < chapterArray.length(); m++) {
                                                WorkChapterBean chapterBean = new WorkChapterBean().parse(chapterArray.getJSONObject(m));
                                                chapterBean.source_id = sourceBean.source_id;
                                                chapterBean.version_id = versionBean.version_id;
                                                chapterBean.work_id = mInfo.id;
                                                chapterBean.work_type = mInfo.type;
                                                versionBean.mChapterList.add(chapterBean);
                                            }
                                            if (!versionBean.mChapterList.isEmpty()) {
                                                // The first chapter in JSON order gets
                                                // calculateNewInTime, as in AllChapterBean.
                                                versionBean.mChapterList.get(0).calculateNewInTime();
                                            }
                                        }
                                    }
                                    // Versions without chapters are dropped, and a source left
                                    // with no versions is removed through the iterator so the loop
                                    // can go on.
                                    if (!versionBean.mChapterList.isEmpty()) {
                                        sourceBean.mVersionList.add(versionBean);
                                    }
                                }
                            }
                        }

                        if (sourceBean.mVersionList.isEmpty()) {
                            iter.remove();
                        }
                    }
                }
            }

            // merge
            mInfo.merge(mFormat);
            mInfo.merge(mExtra);
            mInfo.mAuthorMap.putAll(mAuthorMap);
            mInfo.mSourceList.addAll(mSourceList);

            // clear
            mFormat = null;
            mExtra = null;
            mAuthorMap = null;
            mSourceList = null;

        }
    }

    /**
     * Appends works from one type's "data" array, skipping any with the same unique key as mInfo.
     * The size check follows each add, so the first call stops at five, but a later call that
     * starts with five items still adds one.
     */
    private void parseRelatedList(JSONObject object) throws JSONException {
        if (object != null) {
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    WorkInfoBean bean = new WorkInfoBean().parse(array.optJSONObject(i));
                    if (mInfo != null && !mInfo.getUniqueKey().equals(bean.getUniqueKey())) {
                        mRelateList.add(bean);
                        if(mRelateList.size() >= 5)break;
                    }
                }
            }
        }
    }
}
