/*
 * Holds one SharedPreferences file and its editor for the whole process. init must run before
 * getInstance, which returns null until then. Each put writes its value and commits at once,
 * returning the helper for chaining.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public Context context;

    private static PrefsHelper instance;
    public static synchronized PrefsHelper getInstance() {
        return instance;
    }

    /**
     * Calling init again replaces the instance, so later reads and writes go to the new file.
     */
    public static void init(Context context, String name, int mode) {
        instance = new PrefsHelper();
        instance.context = context;
        instance.prefs = instance.context.getSharedPreferences(name, mode);
        // One editor is shared by all puts, and each commit writes what was put since the previous
        // commit.
        instance.editor = instance.prefs.edit();
    }

    private PrefsHelper() {}

    public float getFloat(String key, float value) {
        return prefs.getFloat(key, value);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public PrefsHelper putFloat(String key, float value) {
        editor.putFloat(key, value);
        // commit writes synchronously and returns a success flag, which is not passed on here.
        editor.commit();
        return this;
    }

    public PrefsHelper putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }

    public PrefsHelper putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }


}
