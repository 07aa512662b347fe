/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package com.sina.app.comic.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        String resultString = null;

        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            StringBuffer buffer = new StringBuffer();
            // getBytes uses the platform's default charset, so the digest of non-ASCII text
            // depends on that charset.
            byte[] bytes = md.digest(string.getBytes());
            for (byte b : bytes) {
                // b & 0xff drops the sign of the byte, and a single hex digit is zero-padded, so
                // 0x0a becomes "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1)
                    buffer.append("0" + temp);
                else {
                    buffer.append(temp);
                }
            }
            resultString = buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Null only when no MD5 implementation is available.
        return resultString;
    }
}
