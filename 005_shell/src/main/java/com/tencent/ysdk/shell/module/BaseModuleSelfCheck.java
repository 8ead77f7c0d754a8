package com.tencent.ysdk.shell.module;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

/** Prints the configuration errors that the self-checks find, for the game's developer. */
public class BaseModuleSelfCheck {
    private static final String TAG = "YSDK_DOCTOR";

    public static void printConfigErrorInfo(String msg) {
        printConfigErrorInfo(msg, false);
    }

    /** Logs msg as a configuration error; showTip also shows it in a toast. */
    public static void printConfigErrorInfo(final String msg, boolean showTip) {
        Logger.e(TAG, "ERROR-" + msg);
        final Context context = YSDKSystem.getInstance().getApplicationContext();
        if (showTip && context != null) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
