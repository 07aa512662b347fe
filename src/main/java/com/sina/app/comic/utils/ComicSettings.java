/*
 * Reads and writes the reader's saved settings through the shared PrefsHelper instance: the comic
 * mode, the screen brightness and whether the scroll and pager help hints are still to be shown.
 * PrefsHelper.init must have run first, since every method goes through getInstance.
 */
package com.sina.app.comic.utils;

/**
 * 设置数据中心，亮度，漫画模式，帮助
 */
public class ComicSettings {

    private static final String KEY_COMIC_MODE = "KEY_COMIC_MODE";
    private static final String KEY_COMIC_SCREEN_BRIGHTNESS = "KEY_COMIC_SCREEN_BRIGHTNESS";
    private static final String KEY_COMIC_SCROLL_HELP_FIRST = "KEY_COMIC_SCROLL_HELP_FIRST";
    private static final String KEY_COMIC_PAGER_HELP_FIRST = "KEY_COMIC_PAGER_HELP_FIRST";

    public static int getComicMode() {
        // Defaults to mode 1 until a mode has been saved.
        return PrefsHelper.getInstance().getInt(KEY_COMIC_MODE, 1);
    }

    public static void setScreenBrightness(float screenBrightness) {
        // Only values from 0 to 1 are stored; anything else, such as -1 or 1.5, is dropped and the
        // previous value stays.
        if (screenBrightness < 0 || screenBrightness > 1) {
            return;
        }
        PrefsHelper.getInstance().putFloat(KEY_COMIC_SCREEN_BRIGHTNESS, screenBrightness);
    }

    public static void setComicMode(int mode) {
        PrefsHelper.getInstance().putInt(KEY_COMIC_MODE, mode);
    }

    public static void setScrollHelpFirst(boolean scrollHelpFirst) {
        PrefsHelper.getInstance().putBoolean(KEY_COMIC_SCROLL_HELP_FIRST, scrollHelpFirst);
    }

    public static void setPagerHelpFirst(boolean pagerHelpFirst) {
        PrefsHelper.getInstance().putBoolean(KEY_COMIC_PAGER_HELP_FIRST, pagerHelpFirst);
    }

    public static boolean isScrollHelpFirst() {
        // Defaults to true, so the help counts as first-time until false is saved.
        return PrefsHelper.getInstance().getBoolean(KEY_COMIC_SCROLL_HELP_FIRST, true);
    }

    public static boolean isPagerHelpFirst() {
        return PrefsHelper.getInstance().getBoolean(KEY_COMIC_PAGER_HELP_FIRST, true);
    }

    public static float getScreenBrightness() {
        // Returns -1 until a brightness has been saved; the setter never stores a negative value,
        // so a negative result means nothing was saved.
        return PrefsHelper.getInstance().getFloat(KEY_COMIC_SCREEN_BRIGHTNESS, -1);
    }

}
