/*
 * Shared fields for a read or history record of a work. The hot flag is stored as the string "2"
 * for hot and "1" for not hot.
 */
package com.sina.app.comic.net.bean;

import com.sina.app.comic.net.base.SelectableBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;

public class BaseReadBean extends SelectableBean {
    public String id = "";
    public String work_id = "";
    public String user_id = "";
    public String work_type = "comic";
    public String is_hot = "1";
    public String read_chapter_name = "";
    public String modify_chapter_name = "";
    public String modify_chapter_update = "";
    public WorkInfoBean workInfo = new WorkInfoBean();

    /**
     * Any value other than "2", including "" or null, reads as not hot.
     */
    public boolean isHot() {
        return "2".equals(is_hot);
    }

    public void setHot(boolean isHot) {
        this.is_hot = isHot ? "2" : "1";
    }

}
