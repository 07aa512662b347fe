/*
 * Converts timestamp strings to milliseconds and formats them as yyyy-MM-dd dates.
 */
package com.sina.app.comic.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

  public static String formatTimestamp(String timeStamp) {
    long time = TimeUtils.parseTimestamp(timeStamp);
    // Formats with the default locale and time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(new Date(time));

  }

  /**
   * Timestamp字符串转化为Long
   * 不足13位的时间戳全部补齐为13位（毫秒）；为空或无法解析时返回当前时间
   */
  public static long parseTimestamp(String str) {
    long parsed = 0L;
    if (!TextUtils.isEmpty(str)) {
      try {
        int length = str.length();
        parsed = Long.valueOf(str);
        // Scales to 13 digits; for example, "1500000000" has 10 digits and is multiplied by 10^3,
        // giving 1500000000000. The double product is cast back to long by the compound
        // assignment.
        if (length < 13) parsed *= Math.pow(10, 13 - length);
      } catch (NumberFormatException e) {
        e.printStackTrace();
        parsed = new Date().getTime();
      }
    } else {
      parsed = new Date().getTime();
    }
    return parsed;
  }
}
