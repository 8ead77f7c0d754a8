/*
 * Checks at run time that the host app holds the network permissions pay needs and that an offer
 * id is configured. Each gap prints a config error instead of failing.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/**
 * The pay module's part of the dev-mode self-check: the permissions pay needs and its offer id.
 */
public class PayModuleSelfCheck {

    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
    };

    public static void checkPermission() {
        Context context = YSDKSystem.getInstance().getApplicationContext();
        for (String permission : PERMISSIONS) {
            // Checks against the app's own package name, and each missing permission prints its
            // own error, so both can appear.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                BaseModuleSelfCheck.printConfigErrorInfo("pay needs permission " + permission + " in the manifest");
            }
        }
    }

    public static void checkSDKConfig() {
        // An offer id that ckIsEmpty treats as empty gives exactly one error.
        if (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getOfferId())) {
            BaseModuleSelfCheck.printConfigErrorInfo("OFFER_ID is missing in ysdkconf.ini");
        }
    }
}
