package com.sina.app.comic.db.bean;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.net.base.SelectableBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;

import java.util.List;

/**
 * A guest's favourite and reading record of one work, kept on the device. One row per work: it is
 * a favourite while favId is set and has history once readTime is set.
 */
@Table
public class ReadModel extends SelectableBean {

    /** Row id; a @Table entity declares it itself. */
    private Long id;

    public String workId = "";
    public String workType = "";
    public String workName = "";
    public String workCover = "";
    public String chapterId = "";
    public String chapterName = "";
    public String chapterUrl = "";
    public String sourceId = "";
    public String versionId = "";
    public String favId = "";
    /** Push updates on (is_hot 2). */
    public boolean isHot;
    public long favTime;
    public long readTime;

    public ReadModel() {
    }

    public boolean isHot() {
        return isHot;
    }

    public long save() {
        return SugarRecord.save(this);
    }

    public boolean delete() {
        return SugarRecord.delete(this);
    }

    public static ReadModel findByWorkId(String workId, String workType) {
        List<ReadModel> list = SugarRecord.find(ReadModel.class, "WORK_ID = ? AND WORK_TYPE = ?", workId, workType);
        return list.isEmpty() ? null : list.get(0);
    }

    private static ReadModel findOrCreate(WorkInfoBean workInfo) {
        ReadModel model = findByWorkId(workInfo.id, workInfo.type);
        if (model == null) {
            model = new ReadModel();
            model.workId = workInfo.id;
            model.workType = workInfo.type;
        }
        model.workName = workInfo.name;
        model.workCover = workInfo.cover;
        return model;
    }

    /**
     * Favourites of one work type, the latest first.
     */
    public static List<ReadModel> listFav(String type) {
        return SugarRecord.find(ReadModel.class, "WORK_TYPE = ? AND FAV_ID <> ?", new String[]{type, ""},
                null, "FAV_TIME DESC", null);
    }

    public static int countFav() {
        return (int) SugarRecord.count(ReadModel.class, "FAV_ID <> ?", new String[]{""});
    }

    /**
     * The fav id of the work with the given WorkInfoBean.getUniqueKey() (type + id), or "".
     */
    public static String getFavId(String uniqueKey) {
        List<ReadModel> list = SugarRecord.find(ReadModel.class, "WORK_TYPE || WORK_ID = ? AND FAV_ID <> ?", uniqueKey, "");
        return list.isEmpty() ? "" : list.get(0).favId;
    }

    /**
     * Stores a favourite the server confirmed; workInfo carries its fav_id and is_hot.
     */
    public static void addFav(WorkInfoBean workInfo) {
        ReadModel model = findOrCreate(workInfo);
        if (TextUtils.isEmpty(model.favId)) {
            model.favTime = System.currentTimeMillis();
        }
        model.favId = workInfo.fav_id;
        model.isHot = workInfo.is_hot == 2;
        model.save();
        VdmApplication.instance.stringCache.add(workInfo.getUniqueKey());
    }

    /**
     * Drops the favourite of a work; a row without reading history goes with it.
     */
    public static void removeFav(String workId, String workType) {
        ReadModel model = findByWorkId(workId, workType);
        if (model != null) {
            if (model.readTime > 0) {
                model.favId = "";
                model.isHot = false;
                model.favTime = 0;
                model.save();
            } else {
                model.delete();
            }
        }
        VdmApplication.instance.stringCache.remove(workType + workId);
    }

    /**
     * Reading history of one work type, the latest read first.
     */
    public static List<ReadModel> listHistory(String type) {
        return SugarRecord.find(ReadModel.class, "WORK_TYPE = ? AND READ_TIME > ?", new String[]{type, "0"},
                null, "READ_TIME DESC", null);
    }

    public static void saveHistory(WorkInfoBean workInfo, WorkChapterBean chapter) {
        ReadModel model = findOrCreate(workInfo);
        model.chapterId = chapter.chapter_id;
        model.chapterName = chapter.chapter_name;
        model.chapterUrl = chapter.url;
        model.sourceId = chapter.source_id;
        model.versionId = chapter.version_id;
        model.readTime = System.currentTimeMillis();
        model.save();
    }

    /**
     * The chapter last read in the work, or null when it has not been read.
     */
    public static WorkChapterBean findHistory(WorkInfoBean workInfo) {
        ReadModel model = findByWorkId(workInfo.id, workInfo.type);
        if (model == null || model.readTime <= 0) {
            return null;
        }
        WorkChapterBean chapter = WorkChapterBean.parse(model);
        chapter.chapter_name = model.chapterName;
        // As for chapters read from the server: a Weibo manhua url opens in the built-in reader.
        chapter.parseWeiManHua();
        return chapter;
    }
}
