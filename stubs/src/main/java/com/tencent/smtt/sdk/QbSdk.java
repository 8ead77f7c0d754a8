// Stand-in for the X5 browser engine's setup: there is no engine to load, so it is ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> sSettings = new HashMap<String, Object>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false: pages run in the system WebView */
        void onViewInitFinished(boolean isX5Core);
    }

    public static synchronized void initTbsSettings(Map<String, Object> settings) {
        if (settings != null) {
            sSettings.putAll(settings);
        }
    }

    /** Answers on the main looper, where the engine reports its setup. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            });
        }
    }
}
