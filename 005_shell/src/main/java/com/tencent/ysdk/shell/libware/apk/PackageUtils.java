/*
 * Version facts come from APKListUtils.checkAppInstalled, so a missing package, a null context or
 * an empty name gives "" or 0; only getAppName reads the package manager itself.
 */
package com.tencent.ysdk.shell.libware.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Facts about installed packages; "" or 0 when a package is not installed. */
public class PackageUtils {

    public static String getAppVersionName(Context context) {
        // Unlike the two-argument form, this one needs a non-null context, since it reads the
        // package name first.
        return getAppVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = APKListUtils.checkAppInstalled(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = APKListUtils.checkAppInstalled(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            // String.valueOf turns the label, which is a CharSequence, into plain text.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        return APKListUtils.checkAppInstalled(context, packageName) != null;
    }
}
