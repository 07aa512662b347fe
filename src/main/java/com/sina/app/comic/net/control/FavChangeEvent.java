/*
 * Carries the result of an add or remove favourite request so that screens can update their own
 * lists. The constructor turns a '|' separated id string into mWorkIds, and WorkFavHelper fills in
 * mTag, the type and, on add, mFavId. isRequestFrom lets a receiver check whether it issued the
 * request, and updateFavState applies the change to a list of WorkInfoBean.
 */
package com.sina.app.comic.net.control;

import com.sina.app.comic.net.bean.work.WorkInfoBean;

import java.util.List;

/**
 * 封装了请求添加或取消收藏后的结果信息，和一些帮助方法
 */
public class FavChangeEvent {
    public String   mClassSimpleName;
    public int      mTag;
    public String[] mWorkIds;
    public String   mWorkTyp;
    public String   mFavId;

    /**
     * workIds must not be null. For example, "12|34" gives {"12","34"}, while "12" gives {"12"}.
     */
    public FavChangeEvent(String classSimpleName, int tag, String workIds,
                          String workTyp, String favId) {
        mClassSimpleName = classSimpleName;
        mTag = tag;
        if (workIds.contains("|")) {
            mWorkIds = workIds.split("\\|");
        } else {
            mWorkIds = new String[1];
            mWorkIds[0] = workIds;
        }
        mWorkTyp = workTyp;
        mFavId = favId;
    }

    private String getSingleUniqueKey() {
        return mWorkTyp + mWorkIds[0];
    }

    private boolean isSingle() {
        return mWorkIds.length == 1;
    }

    public boolean isRequestFrom(Object instance) {
        return instance.getClass().getSimpleName().equalsIgnoreCase(mClassSimpleName);
    }

    /** 根据请求是添加还是删除收藏的信息，和漫画和集合内所有实体的信息线性查找需要修改数据的索引位置 */
    public int updateFavState(List<WorkInfoBean> infoBeans) {
        if (isSingle()) {
            if (infoBeans != null && !infoBeans.isEmpty()) {
                for (int i = 0; i < infoBeans.size(); i++) {
                    if (infoBeans.get(i).getUniqueKey().equalsIgnoreCase(getSingleUniqueKey())) {
                        switch (mTag) {
                            case WorkFavHelper.TAG_ADD_FAV:
                                infoBeans.get(i).setFav(mFavId);
                                return i;
                            case WorkFavHelper.TAG_REM_FAV:
                                infoBeans.get(i).setFav(null);
                                return i;
                            default:
                                return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

}
