// Stand-in for the ad SDK's logger: writes to the Android log.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public final class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
