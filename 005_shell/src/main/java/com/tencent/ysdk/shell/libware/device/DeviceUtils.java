package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Facts about the device. The device ids come from ANDROID_ID while sensitive permissions are on,
 * else from an id made once for this install.
 */
public class DeviceUtils {
    private static final String KEY_INSTALL_ID = "ysdk_install_device_id";

    private static volatile boolean sSensitivePermissionOpen = true;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device id in its 36-character form. */
    public static String getQImei36() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        String androidId = null;
        if (sSensitivePermissionOpen && context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidId != null && androidId.length() > 0) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        String installId = (String) AppSharePreferenceMgr.get(KEY_INSTALL_ID, "");
        if (installId.length() == 0) {
            installId = UUID.randomUUID().toString();
            AppSharePreferenceMgr.put(KEY_INSTALL_ID, installId);
        }
        return installId;
    }

    /** The device id as 32 hex digits. */
    public static String getQImei() {
        return getQImei36().replace("-", "");
    }

    /** Reads the anonymous device id for ads (empty while sensitive permissions are off). */
    public static String getOAID() {
        return sSensitivePermissionOpen ? getQImei() : "";
    }

    public static void setSensitivePermissionSwitchStatus(boolean isOpen) {
        sSensitivePermissionOpen = isOpen;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
