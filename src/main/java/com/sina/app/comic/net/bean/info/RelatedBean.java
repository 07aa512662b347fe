package com.sina.app.comic.net.bean.info;

import com.google.gson.Gson;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.net.bean.WorkRelateBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;

import java.util.List;

import org.json.JSONException;

/**
 * Works related to a news item. The data has the same layout as a work's related list, so it is
 * read by WorkRelateBean.
 */
public class RelatedBean implements Parser {

    private WorkRelateBean relateBean = new WorkRelateBean();

    @Override
    public void parse(Object json, Gson gson) throws JSONException {
        relateBean.parse(json, gson);
    }

    public List<WorkInfoBean> getList() {
        return relateBean.mInfoList;
    }
}
