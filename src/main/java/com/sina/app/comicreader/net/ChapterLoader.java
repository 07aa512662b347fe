package com.sina.app.comicreader.net;

import okhttp3.z;

import retrofit2.a.o;
import retrofit2.a.t;
import retrofit2.d;

public class ChapterLoader {

    public interface ChapterService {
        @o(a = "/client/comic/play")
        retrofit2.b<z> getChapterPlay(@t(a = "chapter_id") String chapterId);
    }

    public static void loadChapter(String chapterId, d<z> callback) {
        // Goes through the shared ApiClient service, so every chapter request gets the signed
        // headers.
        ApiClient.getService()
                .a(ChapterService.class).getChapterPlay(chapterId)
                .a(callback);
    }

}
