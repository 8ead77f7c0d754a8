/*
 * Keeps two static key-to-value maps: file values loaded from the asset by init, and cloud values
 * merged in by putCloudConfig. readConfig checks the cloud map first, then the file map, then the
 * default. The int and switch readers build on the string reader. Every map access holds the
 * Config.class monitor, whether through static synchronized methods or an explicit block.
 */
package com.tencent.ysdk.shell.framework.config;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The SDK's settings: the asset ysdkconf.ini, read by init(), under the values that ConfigManager
 * takes from the cloud.
 */
public class Config {
    private static final String TAG = "YSDK_CONFIG";

    /**
     * TreeMap keeps the keys sorted, so printAllConfig lists them alphabetically.
     */
    private static final Map<String, String> sFileConfig = new TreeMap<String, String>();
    /**
     * Never cleared: later cloud sends add or replace keys but never remove them.
     */
    private static final Map<String, String> sCloudConfig = new TreeMap<String, String>();

    public static void init() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        Properties properties = new Properties();
        // Without a context the properties stay empty, so init just clears the file map.
        if (context != null) {
            try {
                InputStream in = context.getAssets().open(YSDKSystem.YSDK_CONFIG_FILE);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A read failure is logged, not thrown. Whatever was loaded before it still
                // replaces the file map.
                Logger.e(TAG, "read " + YSDKSystem.YSDK_CONFIG_FILE + " failed: " + e);
            }
        }
        synchronized (Config.class) {
            // Clearing first makes init a full reload, so keys removed from the asset disappear.
            sFileConfig.clear();
            put(sFileConfig, properties);
        }
    }

    /** Puts the cloud's values over the file's; returns them as read. */
    static synchronized Map<String, String> putCloudConfig(Properties properties) {
        return put(sCloudConfig, properties);
    }

    private static Map<String, String> put(Map<String, String> config, Properties properties) {
        Map<String, String> values = new TreeMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            // Values are trimmed. stringPropertyNames skips entries that are not strings.
            values.put(key, properties.getProperty(key).trim());
        }
        // Merging a separate map means the return value holds only this call's values. For
        // example, cloud keys A and B followed by a send of B alone returns {B}, while
        // sCloudConfig keeps A.
        config.putAll(values);
        return values;
    }

    public static synchronized String readConfig(String key, String defaultValue) {
        String value = sCloudConfig.get(key);
        // An empty cloud value still overrides the file's, since only null falls through.
        if (value == null) {
            value = sFileConfig.get(key);
        }
        return value == null ? defaultValue : value;
    }

    public static int readConfig(String key, int defaultValue) {
        // The cast picks the String overload, and the null default shows the key is absent.
        String value = readConfig(key, (String) null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // " 42 " parses as 42. "4.2" or "abc" logs a warning and gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Logger.w(TAG, key + " is not a number: " + value);
            return defaultValue;
        }
    }

    /** On: 1, true, on, yes; off: 0, false, off, no (any case); anything else gives the default. */
    public static boolean isSwitchEnabled(String key, boolean defaultValue) {
        String value = readConfig(key, (String) null);
        if (value == null) {
            return defaultValue;
        }
        // " TRUE " becomes "true" and counts as on; "enabled" matches neither list and gives the
        // default.
        value = value.trim().toLowerCase();
        if (value.equals("1") || value.equals("true") || value.equals("on") || value.equals("yes")) {
            return true;
        }
        if (value.equals("0") || value.equals("false") || value.equals("off") || value.equals("no")) {
            return false;
        }
        return defaultValue;
    }

    public static synchronized void printAllConfig() {
        for (Map.Entry<String, String> entry : sFileConfig.entrySet()) {
            Logger.d(TAG, "file  " + entry.getKey() + "=" + entry.getValue());
        }
        for (Map.Entry<String, String> entry : sCloudConfig.entrySet()) {
            Logger.d(TAG, "cloud " + entry.getKey() + "=" + entry.getValue());
        }
    }
}
