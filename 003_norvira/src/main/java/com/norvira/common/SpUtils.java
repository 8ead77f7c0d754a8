/*
 * Stores and reads primitive values and strings in one private SharedPreferences file, so every
 * method here shares the same key space. Reads fall back to zero, an empty string or false when
 * the lookup throws, and every method prints any failure and carries on rather than passing the
 * exception to the caller.
 */
package com.norvira.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static final String SP_FILE_NAME = "sp_max";

    /**
     * Chooses the put method by the value's simple class name, so only boxed String, Integer,
     * Boolean, Float and Long values are stored; any other type still commits but writes nothing,
     * and a null value is ignored entirely.
     */
    public static void setParam(Context context, String key, Object value) {
        if (value != null) {
            try {
                String type = value.getClass().getSimpleName();
                SharedPreferences.Editor edit = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
                if ("String".equals(type)) {
                    edit.putString(key, (String) value);
                } else if ("Integer".equals(type)) {
                    edit.putInt(key, (Integer) value);
                } else if ("Boolean".equals(type)) {
                    edit.putBoolean(key, (Boolean) value);
                } else if ("Float".equals(type)) {
                    edit.putFloat(key, (Float) value);
                } else if ("Long".equals(type)) {
                    edit.putLong(key, (Long) value);
                }
                // commit blocks until the change is written to disk and returns whether it
                // succeeded, but that result is ignored here.
                edit.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static long getLongValueFromSP(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            // A missing key yields 0; a key stored under another type makes getLong throw, which
            // the catch also turns into 0.
            return sp.getLong(key, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getIntValueFromSP(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getInt(key, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getStrValueFromSP(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean getBooleanValueFromSP(Context context, String key, boolean defaultVal) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultVal);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // defaultVal applies only to a missing key; if the read throws, for example for a key
        // stored as another type, false is returned instead of defaultVal.
        return false;
    }

    public static float getFloatValueFromSP(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getFloat(key, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void removeValueFromSP(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
