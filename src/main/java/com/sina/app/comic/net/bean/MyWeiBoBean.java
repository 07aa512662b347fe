/*
 * Plain serializable holder for one page of message entries tied to weibo posts: paging counters
 * plus a list of NewsListBean. Each entry carries a sender, a receiver and text, plus the linked
 * post's id, text, images, link and author. No parsing code is present here; values enter only
 * through the setters, and until they are set the ints read 0 and the references null.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;
import java.util.List;

public class MyWeiBoBean implements Serializable{

    private int page_num;
    private int page_total;
    private int rows_total;
    /**
     * Stays null until setNews_list is called, so callers must handle a null list.
     */
    private List<NewsListBean> news_list;

    /**
     * Returns the held reference directly, so changes made through it alter this bean's list.
     */
    public List<NewsListBean> getNews_list() {
        return news_list;
    }

    public int getPage_num() {
        return page_num;
    }

    public int getPage_total() {
        return page_total;
    }

    public int getRows_total() {
        return rows_total;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getNews_list.
     */
    public void setNews_list(List<NewsListBean> news_list) {
        this.news_list = news_list;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public void setRows_total(int rows_total) {
        this.rows_total = rows_total;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing MyWeiBoBean.
     */
    public static class NewsListBean implements Serializable {

        /**
         * Every field except the profile is a String, including the ids and the time, so this
         * class does no numeric or date conversion.
         */
        private String create_time;
        private String id;
        private String receiver_id;
        private String sender_id;
        private String text;
        private String weibo_id;
        private String weibo_images;
        private String weibo_text;
        private String weibo_url;
        private String weibo_user_id;
        private String weibo_user_name;
        /**
         * Declared as Object, so the holder accepts whatever value is assigned, and callers must
         * check its runtime type before use.
         */
        private Object weibo_user_profile;

        public String getCreate_time() {
            return create_time;
        }

        public String getId() {
            return id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getSender_id() {
            return sender_id;
        }

        public String getText() {
            return text;
        }

        public String getWeibo_id() {
            return weibo_id;
        }

        public String getWeibo_images() {
            return weibo_images;
        }

        public String getWeibo_text() {
            return weibo_text;
        }

        public String getWeibo_url() {
            return weibo_url;
        }

        public String getWeibo_user_id() {
            return weibo_user_id;
        }

        public String getWeibo_user_name() {
            return weibo_user_name;
        }

        public Object getWeibo_user_profile() {
            return weibo_user_profile;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setWeibo_id(String weibo_id) {
            this.weibo_id = weibo_id;
        }

        public void setWeibo_images(String weibo_images) {
            this.weibo_images = weibo_images;
        }

        public void setWeibo_text(String weibo_text) {
            this.weibo_text = weibo_text;
        }

        public void setWeibo_url(String weibo_url) {
            this.weibo_url = weibo_url;
        }

        public void setWeibo_user_id(String weibo_user_id) {
            this.weibo_user_id = weibo_user_id;
        }

        public void setWeibo_user_name(String weibo_user_name) {
            this.weibo_user_name = weibo_user_name;
        }

        public void setWeibo_user_profile(Object weibo_user_profile) {
            this.weibo_user_profile = weibo_user_profile;
        }
    }
}
