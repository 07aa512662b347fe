/*
 * Holds the header items of the weekly page as three lists, one per media kind, each element
 * carrying an id, a name and a cover URL string. The lists have no initializer and stay null until
 * a setter runs, so getAnime, getComic and getNovel can return null. The nested classes are static
 * and Serializable, so the whole bean can be serialized whenever the list objects set on it are.
 */
package com.sina.app.comic.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 周刊页面头部图
 */

public class WeekedTopBean implements Serializable {

    /**
     * No initializer: null, not empty, until the matching setter is called.
     */
    private List<AnimeBean> anime;
    private List<ComicBean> comic;
    private List<NovelBean> novel;

    public List<AnimeBean> getAnime() {
        return anime;
    }

    public List<ComicBean> getComic() {
        return comic;
    }

    public List<NovelBean> getNovel() {
        return novel;
    }

    public void setAnime(List<AnimeBean> anime) {
        this.anime = anime;
    }

    public void setComic(List<ComicBean> comic) {
        this.comic = comic;
    }

    public void setNovel(List<NovelBean> novel) {
        this.novel = novel;
    }

    /**
     * Anime header entry; all three fields stay null until set.
     */
    public static class AnimeBean implements Serializable {

        private String anime_id;
        private String anime_name;
        private String cover;

        public String getAnime_id() {
            return anime_id;
        }

        public String getAnime_name() {
            return anime_name;
        }

        public String getCover() {
            return cover;
        }

        public void setAnime_id(String anime_id) {
            this.anime_id = anime_id;
        }

        public void setAnime_name(String anime_name) {
            this.anime_name = anime_name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * Comic header entry, shaped like AnimeBean with comic_id and comic_name.
     */
    public static class ComicBean implements Serializable {

        private String comic_id;
        private String comic_name;
        private String cover;

        public String getComic_id() {
            return comic_id;
        }

        public String getComic_name() {
            return comic_name;
        }

        public String getCover() {
            return cover;
        }

        public void setComic_id(String comic_id) {
            this.comic_id = comic_id;
        }

        public void setComic_name(String comic_name) {
            this.comic_name = comic_name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * Novel header entry, shaped like the other two with novel_id and novel_name.
     */
    public static class NovelBean implements Serializable {

        private String cover;
        private String novel_id;
        private String novel_name;

        public String getCover() {
            return cover;
        }

        public String getNovel_id() {
            return novel_id;
        }

        public String getNovel_name() {
            return novel_name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setNovel_id(String novel_id) {
            this.novel_id = novel_id;
        }

        public void setNovel_name(String novel_name) {
            this.novel_name = novel_name;
        }
    }
}
