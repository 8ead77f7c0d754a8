package com.tencent.ysdk.shell.module.launchgift;

import android.content.Intent;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Sees the intent of every activity start, for a launch that brings a gift. This build has no gift
 * service, so the launch is only logged.
 */
public class LaunchGiftInnerApi {
    private static final String TAG = "YSDK_LAUNCH_GIFT";

    public static void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.d(TAG, "launch " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
    }
}
