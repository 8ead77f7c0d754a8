/*
 * Filters messages by a process-wide level before passing them to android.util.Log. init parses
 * the level once into a volatile field, and every d, w and e call compares its own level with that
 * field. Until init runs, the level is debug, so everything is written.
 */
package com.tencent.ysdk.shell.libware.file;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log. YSDK_LOG_LEVEL in ysdkconf.ini sets the lowest level written:
 * 1 debug, 2 info, 3 warning, 4 error, 5 or more nothing. An unreadable level writes everything.
 */
public class Logger {
    private static final String DEFAULT_TAG = "YSDK";
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    private static volatile int sLevel = LEVEL_DEBUG;

    public static void init(Context context, String qqAppId, String level) {
        try {
            // A null or non-numeric level throws here and falls back to debug; "3" keeps warnings
            // and errors but drops debug lines.
            sLevel = Integer.parseInt(level.trim());
        } catch (Exception e) {
            sLevel = LEVEL_DEBUG;
        }
        // The init line itself is written only at level 2 or below.
        if (sLevel <= LEVEL_INFO) {
            Log.i(DEFAULT_TAG, "Logger init, level " + sLevel + ", QQ_APP_ID " + qqAppId + ", package "
                    + (context == null ? "" : context.getPackageName()));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLevel <= LEVEL_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (sLevel <= LEVEL_WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLevel <= LEVEL_ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        if (sLevel <= LEVEL_ERROR) {
            // The throwable is also passed as the third argument, so Log prints its stack trace
            // and not only its text.
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
