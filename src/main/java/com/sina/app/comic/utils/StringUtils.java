/*
 * Text helpers: empty checks, finding a web link in free text, checking and masking phone numbers,
 * choosing an image suffix, and converting full-width characters to half-width.
 */
package com.sina.app.comic.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }

    public static String[] splitString(String str, String separator) {
        // separator is a regular expression, so splitting on a dot needs "\\." rather than ".".
        return str.split(separator);
    }

    /**
     * 从字符串中获取网页链接
     */
    public static String extractUrl(String textTemp) {
        // 定义正则表达式匹配url
        String regex = "(((http|https)://[\\S\\.])|[www])+[:\\d]?[/\\S]+\\??[\\S=\\S&?]+[^\u4e00-\u9fa5]";
        // 编译一个pattern模式
        Pattern pat = Pattern.compile(regex);
        // Create a matcher for the input String
        Matcher matcher = pat.matcher(textTemp);
        StringBuffer sbr = new StringBuffer();
        // Each match is appended with one trailing space, so a non-empty result always ends in a
        // space and several links are separated by spaces.
        while (matcher.find()) {
            sbr.append(matcher.group() + " ");
        }
        LogUtils.log(StringUtils.class.getSimpleName(), "当前截取的链接：" + " " + sbr.toString());

        String[] strSplit = sbr.toString().split("(http|https)://");
        char[] charSplit = null;//将http://后的一个字符拆分出来
        //匹配中文
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m;

        /**拿到第一个字符是中文的直接舍弃**/
        if (strSplit.length > 0){
            for (int i = 0; i < strSplit.length; i++) {
                if (!isEmpty(strSplit[i])) {
                    charSplit = strSplit[i].toCharArray();
                    break;
                }
            }
        }

        if (charSplit != null) {
            // Only index 0 is acted on: if the first character after the scheme is a Chinese
            // character, the whole collected result is cleared.
            for (int i = 0; i < charSplit.length; i++) {
                String mSingle = charSplit[i] + "";
                m = p.matcher(mSingle);
                if (i == 0 && m.matches()) {
                    /**由于http://后面第一个字符是中文字符，则舍弃了当前整个链接，直接把字符清空**/
                    sbr.setLength(0);
                    break;
                }
            }
        }

        LogUtils.log(StringUtils.class.getSimpleName(), "第一个字符中文后的处理结果：" + " " + sbr.toString());

        String filteredUrl;
        if (isEmpty(sbr.toString())) {
            LogUtils.log(StringUtils.class.getSimpleName(), "不符合条件：" + " ");
            filteredUrl = "";
        } else {
            LogUtils.log(StringUtils.class.getSimpleName(), "符合条件的最终url：" + " " + sbr.toString().replaceAll("//[\\w\\W]+www", "//www"));
            filteredUrl = sbr.toString().replaceAll("//[\\w\\W]+www", "//www");
        }

        return filteredUrl;
    }

    /**
     * 判断手机号的格式
     */
    public static boolean isPhoneNumber(String mobile) {
        // Accepts 11 digits that start with 1 followed by one of 3, 4, 5, 7 or 8; mobile must not
        // be null.
        String regex = "^1[3|4|5|7|8][0-9]\\d{8}$";
        return mobile.matches(regex);
    }

    /**
     * 根据文件名的结尾返回图片后缀，默认为jpg
     */
    public static String getImageSuffix(String fileName) {
        String suffix = "jpg";

        if (!StringUtils.isEmpty(fileName)) {
            // Only the ending is compared, case-sensitively, and any other ending such as gif
            // falls back to jpg.
            if (fileName.endsWith("jpg")) {
                suffix = "jpg";
            } else if (fileName.endsWith("jpeg")) {
                suffix = "jpeg";
            } else if (fileName.endsWith("png")) {
                suffix = "png";
            } else {
                suffix = "jpg";
            }
        }

        return suffix;
    }

    public static String maskPhoneNumber(String mobile) {
        if (isPhoneNumber(mobile)) {
            // Keeps the first three and last three digits, so "13812345678" becomes "138*****678";
            // input that fails the check is returned unchanged.
            return mobile.substring(0, 3) + "*****" + mobile.substring(8);
        }
        return mobile;
    }

    /**
     * 将全角字符串中包含的全角空格,全角字符（除空格）根据关系转化为半角
     */
    public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        // Full-width forms 65281 to 65374 sit exactly 65248 above ASCII 33 to 126, so full-width A
        // (65313) becomes 65, and 12288, the full-width space, becomes an ASCII space.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 空格为全角
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                // 字符（除空格）根据关系转化为半角
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
