/*
 * Reads the active network from ConnectivityManager. A missing service, no active network, a
 * network that is not connected, or any exception, such as a missing network-state permission, all
 * give "nonet".
 */
package com.tencent.ysdk.shell.libware.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network the device is on. */
public class APNUtil {

    /** "wifi", the mobile APN's name (or "mobile"), another network's type name, or "nonet". */
    public static String getApnName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "nonet";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extra = info.getExtraInfo();
                // The mobile APN name is lowercased, e.g. "Internet" becomes "internet"; with no
                // name, "mobile" is returned.
                return extra == null || extra.length() == 0 ? "mobile" : extra.toLowerCase();
            }
            // Types other than wifi and mobile, such as ethernet, give their lowercased type name.
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "nonet";
        }
    }
}
