/*
 * Runs three independent configuration checks and reports each failure through BaseModuleSelfCheck
 * with a toast, so one failed check does not stop the others.
 */
package com.tencent.ysdk.shell.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/** The self-check of what every module needs: the main activity, the backend domain and network access. */
public class YSDKBasicSelfCheck {

    public static void checkBasicInfo() {
        YSDKSystem system = YSDKSystem.getInstance();
        if (TextUtils.isEmpty(system.getMainActivityClzName())) {
            BaseModuleSelfCheck.printConfigErrorInfo("MAIN_ACTIVITY is not set in AndroidManifest.xml", true);
        } else if (!system.checkIsMainActivityValid()) {
            BaseModuleSelfCheck.printConfigErrorInfo("MAIN_ACTIVITY " + system.getMainActivityClzName()
                    + " is not an activity of the game", true);
        }
        if (TextUtils.isEmpty(system.getDomain())) {
            BaseModuleSelfCheck.printConfigErrorInfo("YSDK_URL is not set in ysdkconf.ini", true);
        }
        Context context = system.getApplicationContext();
        // Without an application context, the permission check is skipped.
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            BaseModuleSelfCheck.printConfigErrorInfo("permission android.permission.INTERNET is missing", true);
        }
    }
}
