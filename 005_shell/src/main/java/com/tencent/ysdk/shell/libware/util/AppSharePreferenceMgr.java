/*
 * Reads and writes typed values in one private SharedPreferences file of the application context.
 * When that context is not available, reads give the default, and writes and removals do nothing.
 */
package com.tencent.ysdk.shell.libware.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/** The SDK's stored values, in one SharedPreferences file; each value keeps its type. */
public class AppSharePreferenceMgr {
    private static final String FILE_NAME = "ysdk_share_preference";

    private static SharedPreferences prefs() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, read as the default's type; the default when absent or unreadable. */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (sp == null || !sp.contains(key)) {
            return defaultValue;
        }
        try {
            // The default's class picks the getter: an int stored by put and read with a Long
            // default throws ClassCastException, which yields that default.
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            // Any other default, null included, reads the value as a String.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Anything but Integer and Long is stored as text, so put(key, true) stores "true" and
            // a null value stores "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    public static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }
}
