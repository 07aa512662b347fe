/*
 * Formats numbers and times for display: a count of 10000 or more in units of 万 with four
 * decimals, an epoch timestamp as a date and time, and a date as a relative label in Chinese.
 */
package com.sina.app.comic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils2 {
    /**
     * Formats in the device's default time zone and locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    private static long millisToMinutes(long millis) {
        return millisToSeconds(millis) / 60;
    }

    private static long millisToHours(long millis) {
        return millisToMinutes(millis) / 60;
    }

    private static long millisToDays(long millis) {
        return millisToHours(millis) / 24;
    }

    public static String formatCountWan(int count) {
        String str;
        if (count / 10000 > 0) {
            int w = count / 10000;
            int y = count % 10000;
            // Adding 10000 and then dropping the first digit zero-pads the remainder to four
            // digits: 12345 gives "1.2345万", and 10005 gives "1.0005万".
            str = String.valueOf(w) + "." + String.valueOf(y + 10000).substring(1) + "万";
        } else {
            str = String.valueOf(count);
        }
        return str;
    }

    public static String formatTimestamp(String time) {
        String str = "";
        if (time != null) {
            // Shorter values are taken as seconds and padded to milliseconds, so "1500000000"
            // becomes "1500000000000"; Long.valueOf throws NumberFormatException on anything that
            // is not a number.
            if (time.length() < 13) {
                time = time + "000";
            }
            long t = Long.valueOf(time);
            str = DATE_FORMAT.format(t);
        }
        return str;
    }

    public static String formatRelativeTime(Date date) {
        String str = "";
        Date now = new Date();
        // A date in the future gives a negative l, which falls into the first branch and shows
        // "1秒前".
        long l = now.getTime() - date.getTime();
        long d = millisToDays(l);
        if (l < 1000 * 60) {// 一分钟内
            long s = millisToSeconds(l);
            str = (s > 0 ? s : 1) + "秒前";
        } else if (l < 1000 * 60 * 45) {// 四十五分钟内
            long m = millisToMinutes(l);
            str = (m > 0 ? m : 1) + "分钟前";
        } else if (l < 1000 * 60 * 60 * 24) {// 今日内
            long h = millisToHours(l);
            str = (h > 0 ? h : 1) + "小时前";
        } else if (l < 1000 * 60 * 60 * 24 * 2) {// 两天内
            str = "昨天";
        } else if (l < 1000 * 60 * 60 * 24 * 3) {// 三天内
            str = (d > 0 ? d : 1) + "天前";
        } else {
            // Three days or more show the calendar date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            str = sdf.format(date);
        }

        return str;
    }

    public static String formatRelativeTimestamp(String time) {
        String str = "";
        if (StringUtils.isEmpty(time)) {
            // A null or empty time gives a single space, not an empty string.
            str = " ";
        } else {
            if (time.length() < 13) {
                time = time + "000";
            }
            long t = Long.valueOf(time);
            str = formatRelativeTime(new Date(t));
        }

        return str;
    }
}
