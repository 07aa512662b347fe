package com.sina.app.comicreader.util;

import android.util.Log;

/**
 * Debug log of the reader module, under the tag "ComicReader".
 */
public class LogUtil {
    private static final String TAG = "ComicReader";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
