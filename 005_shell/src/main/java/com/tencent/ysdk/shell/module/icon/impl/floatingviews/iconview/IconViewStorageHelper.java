/*
 * Saves per-account icon state in one private SharedPreferences file. Each key is the open id
 * followed by a fixed suffix, so several accounts on one device keep separate values. Writes use
 * apply(), which queues the disk write in the background, while a read made right after already
 * sees the new value in memory.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Keeps the icon's place, close count and close-tip mode per open id, across launches.
 * Tip mode: -1 undefined, 0 tip needed, 1 no tip.
 */
public class IconViewStorageHelper {
    private static final String SP_NAME = "ysdk_icon_view";
    private static final String KEY_LOCATION_X = "_location_x";
    private static final String KEY_LOCATION_Y = "_location_y";
    private static final String KEY_CLOSE_COUNT = "_close_count";
    private static final String KEY_CLOSE_TIP_MODE = "_close_tip_mode";

    /**
     * Reads the application context from YSDKSystem on each call rather than holding a reference.
     */
    private static SharedPreferences getPreferences() {
        return YSDKSystem.getInstance().getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both coordinates go into one editor and one apply(), so x and y are written together.
     */
    public static void updateIconViewLocation(String openId, int x, int y) {
        getPreferences().edit().putInt(openId + KEY_LOCATION_X, x)
                .putInt(openId + KEY_LOCATION_Y, y).apply();
    }

    /**
     * Defaults to 0, the same value as a stored left-edge x, so only the y value can tell whether
     * a place was saved.
     */
    public static int getLocationXFromStorage(String openId) {
        return getPreferences().getInt(openId + KEY_LOCATION_X, 0);
    }

    /** A value of 0 or less means no place is stored. */
    public static int getLocationYFromStorage(String openId) {
        return getPreferences().getInt(openId + KEY_LOCATION_Y, -1);
    }

    /**
     * Returns 0 for an account that has never closed the icon.
     */
    public static int getIconCloseCount(String openId) {
        return getPreferences().getInt(openId + KEY_CLOSE_COUNT, 0);
    }

    public static void saveIconCloseCount(String openId, int count) {
        getPreferences().edit().putInt(openId + KEY_CLOSE_COUNT, count).apply();
    }

    /**
     * Returns -1 when nothing is stored for this account.
     */
    public static int getIconCloseTipMode(String openId) {
        return getPreferences().getInt(openId + KEY_CLOSE_TIP_MODE, -1);
    }

    /**
     * Stores the int exactly as given.
     */
    public static void saveIconTipsMode(String openId, int mode) {
        getPreferences().edit().putInt(openId + KEY_CLOSE_TIP_MODE, mode).apply();
    }
}
