/*
 * Turns the comment-list data object into page counters and two lists. Each entry of "data" and
 * "hot_list" is parsed by WorkCommentBean, then merged with the shared user and like lists and
 * marked as hot or not. Its follow flag comes from follow_list.
 */
package com.sina.app.comic.net;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.WorkCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品评论列表: the newest comments of a page and, on the first page, the hot ones.
 */
public class WorkComentListBean implements Parser {

    public List<WorkCommentBean> newCommentList = new ArrayList<>();
    public List<WorkCommentBean> hotCommentList = new ArrayList<>();
    public int page_num;
    public int page_total;
    public int rows_total;

    @Override
    public void parse(Object data, Gson mGson) throws JSONException {
        if (data != null && data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            page_num = json.optInt("page_num");
            page_total = json.optInt("page_total");
            rows_total = json.optInt("rows_total");

            // Authors and the viewer's likes and follows are keyed side lists shared by both lists.
            JSONObject userList = json.optJSONObject("user_list");
            JSONObject zanList = json.optJSONObject("zan_list");
            JSONObject followList = json.optJSONObject("follow_list");

            parseComments(json.optJSONArray("data"), userList, zanList, followList, false, newCommentList);
            parseComments(json.optJSONArray("hot_list"), userList, zanList, followList, true, hotCommentList);
        }
    }

    private void parseComments(JSONArray array, JSONObject userList, JSONObject zanList, JSONObject followList,
                               boolean isHot, List<WorkCommentBean> list) throws JSONException {
        // If the array is missing or empty, the list stays as it is. The lists are never cleared,
        // so parsing twice appends to them.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, which ends parse with the
                // lists partly filled.
                WorkCommentBean bean = new WorkCommentBean().parse(array.getJSONObject(i));
                bean.merge(userList, zanList);
                bean.isHot = isHot;
                // True only when follow_list exists and has a key equal to the comment's user_id.
                // A missing list or a null user_id gives false.
                bean.isFollow = followList != null && bean.user_id != null && followList.has(bean.user_id);
                list.add(bean);
            }
        }
    }
}
