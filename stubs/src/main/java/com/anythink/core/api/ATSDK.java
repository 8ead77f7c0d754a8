// Stand-in for the ad SDK's entry point: keeps the app id and key given to init; loads fail until both are set.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static final List<String> EU_EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");
    private static String appId;
    private static String appKey;
    private static boolean networkLogDebug;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static String getSDKVersionName() {
        // This stub returns a fixed text here, not the version name of the installed SDK that the
        // real call returns.
        return "stand-in";
    }

    public static void integrationChecking(Context context) {
        if (networkLogDebug) {
            Log.i(TAG, "integration: package " + context.getPackageName() + ", initialized " + isInitialized());
        }
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        callback.deviceInfo("{\"model\":\"" + Build.MODEL + "\",\"sdk\":" + Build.VERSION.SDK_INT + "}");
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static boolean isEUTraffic(Context context) {
        return EU_EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    static boolean isInitialized() {
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }

    /** The error a load of this placement ends in, or null when it can load. */
    public static AdError loadError(String placementId) {
        if (!isInitialized()) {
            return new AdError("2002", "SDK not initialized: no app id and key");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new AdError("3001", "placement id is empty");
        }
        return null;
    }
}
