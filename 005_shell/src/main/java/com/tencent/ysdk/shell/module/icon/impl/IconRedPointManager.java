package com.tencent.ysdk.shell.module.icon.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.Map;

/**
 * Remembers which menu entries have been opened, and in which version (their timestamp), so
 * their red points stay cleared on the next menu request.
 */
public class IconRedPointManager {
    public static final String TAG = "YSDK_ICON_RED_POINT";
    private static final String SP_NAME = "ysdk_icon_red_point";

    public static void stateUpdate(String iconId, long ts) {
        getPreferences().edit().putLong(iconId, ts).apply();
    }

    /** The opened entries as "id:ts" pairs joined by commas. */
    public static String getReadTag() {
        StringBuilder tag = new StringBuilder();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (tag.length() > 0) {
                tag.append(',');
            }
            tag.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return tag.toString();
    }

    private static SharedPreferences getPreferences() {
        return YSDKSystem.getInstance().getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
