package com.tencent.ysdk.shell.libware.util;

/** Text checks. */
public class YSDKTextUtils {

    /** True for null, "" and text of only blanks. */
    public static boolean ckIsEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
