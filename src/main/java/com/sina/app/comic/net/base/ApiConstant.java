package com.sina.app.comic.net.base;

/**
 * Build-wide API settings.
 */
public class ApiConstant {

    /**
     * Channel flag of the 360 (Qihu) market build: Splash and Guide then show the 360 badge. This
     * build is the general one.
     */
    public static boolean isQihu = false;
}
