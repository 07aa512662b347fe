package com.sina.app.comic.guide;

import android.content.Context;

import com.sina.app.comic.utils.PrefsHelper;

/**
 * Whether the start-up guide still has to be shown.
 */
public class GuidePrefs {

    private static final String KEY_GUIDE_NEEDED = "GUIDE_NEEDED";

    public static boolean isGuideNeeded(Context context, boolean defaultValue) {
        return PrefsHelper.getInstance().getBoolean(KEY_GUIDE_NEEDED, defaultValue);
    }

    /**
     * needed false once the guide has been shown.
     */
    public static void saveGuideShown(Context context, boolean needed) {
        PrefsHelper.getInstance().putBoolean(KEY_GUIDE_NEEDED, needed);
    }
}
