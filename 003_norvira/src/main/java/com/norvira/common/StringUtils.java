/*
 * Null-tolerant string checks and parsing: isEmpty treats null and whitespace-only text as empty,
 * and strParseLong uses it to return 0 for blank, null or unparseable input.
 */
package com.norvira.common;

import android.text.TextUtils;

public class StringUtils {
    private static final String TAG = "StringUtils";

    public static boolean isEmpty(String string) {
        if (string != null) {
            try {
                if (!TextUtils.isEmpty(string.trim())) {
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    public static long strParseLong(String string) {
        long outlong = 0;
        try {
            if (isEmpty(string)) {
                return outlong;
            }
            // Whitespace is not trimmed before parsing, so " 5" throws inside parseLong and the
            // method returns 0.
            outlong = Long.parseLong(string);
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return outlong;
    }

}
