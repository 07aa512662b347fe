/*
 * Sends an asynchronous POST to the chapter play endpoint, with the chapter id as a query
 * parameter, through ApiClient's shared Retrofit instance. The raw response body goes to the
 * caller's callback.
 */
package com.sina.app.comicreader.net;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Callback;

public class ChapterLoader {

    public interface ChapterService {
        @POST(value = "/client/comic/play")
        retrofit2.Call<ResponseBody> getChapterPlay(@Query(value = "chapter_id") String chapterId);
    }

    public static void loadChapter(String chapterId, Callback<ResponseBody> callback) {
        ApiClient.getService()
                .create(ChapterService.class).getChapterPlay(chapterId)
                .enqueue(callback);
    }

}
