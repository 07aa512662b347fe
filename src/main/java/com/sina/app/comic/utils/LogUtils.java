package com.sina.app.comic.utils;

import android.util.Log;

/**
 * Debug log. The tag may be null (pages without a name log under "null").
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }
}
