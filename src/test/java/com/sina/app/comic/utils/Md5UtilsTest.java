package com.sina.app.comic.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilsTest {
    /** Login and registration send the password as this digest: 32 lowercase hex digits, zero-padded. */
    @Test
    public void digestIsLowercaseHexWithLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // md5("jk8ssl") begins with byte 0x00: padding keeps 32 digits
        assertEquals("0000000018e6137ac2caab16074784a6", Md5Utils.md5("jk8ssl"));
    }
}
