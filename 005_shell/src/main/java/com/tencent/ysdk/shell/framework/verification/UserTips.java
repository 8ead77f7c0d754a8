/*
 * Every public method builds a fixed message, some with the SDK version or a URL, and hands it to
 * show. show always logs the message and toasts it only when an application context exists and the
 * SDK is in dev, debug or host debug mode.
 */
package com.tencent.ysdk.shell.framework.verification;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

/**
 * Tips for the game's developer: each is logged, and also shown as a toast in dev, debug or a
 * debuggable host build.
 */
public class UserTips {
    private static final String TAG = "YSDK_TIPS";

    public static void showTestVersionInfo() {
        show("This is a debug build of YSDK " + YSDKSystem.getInstance().getVersion() + "; do not release it");
    }

    public static void showYSDKInit() {
        show("YSDK " + YSDKSystem.getInstance().getVersion() + " initialised");
    }

    public static void showTestDomainInfo(String url) {
        show("YSDK uses the test backend " + url);
    }

    public static void showQQModuleNotGoodTips() {
        show("QQ login is off: set QQ_APP_ID in ysdkconf.ini");
    }

    public static void showWXModuleNotGoodTips() {
        show("WeChat login is off: set WX_APP_ID in ysdkconf.ini");
    }

    public static void showPayModuleNotGoodTips() {
        show("Pay is off: set OFFER_ID in ysdkconf.ini");
    }

    public static void showStartSelfCheck() {
        show("YSDK config self-check starts; see the log for problems");
    }

    public static void showEndSelfCheck() {
        show("YSDK config self-check done");
    }

    public static void showMidasYSDKActivityIsNullError() {
        show("Pay needs an activity: call YSDKApi.setMainActivity and init first");
    }

    public static void showRechargeTips() {
        show("Recharge started");
    }

    public static void showLoginNotifyTips() {
        show("Login result sent to the game's UserListener.OnLoginNotify");
    }

    public static void showWakeupNotifyTips() {
        show("Wake-up sent to the game's UserListener.OnWakeupNotify");
    }

    public static void showRelationNotifyTips() {
        show("User info sent to the game's UserListener.OnRelationNotify");
    }

    private static void show(final String tip) {
        // Logged before the checks, so tips reach the log in every build and even without a
        // context.
        Logger.d(TAG, tip);
        YSDKSystem system = YSDKSystem.getInstance();
        final Context context = system.getApplicationContext();
        // When none of isDev, isDebug and isHostDebugMode is true, the tip is only logged.
        if (context == null || !(system.isDev() || system.isDebug() || system.isHostDebugMode())) {
            return;
        }
        // Posted to the UI thread so that any thread may call these methods; the tip and the
        // context are captured as finals for the Runnable.
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
