// Stand-in for the ad SDK's string helpers.
package com.mbridge.msdk.foundation.tools;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
