// Stand-in for the X5 browser engine's setup: there is no engine to load, so it is ready at once.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false: pages run in the system WebView */
        void onViewInitFinished(boolean isX5Core);
    }

    /** The settings tune the engine; the system WebView takes none. */
    public static void initTbsSettings(Map<String, Object> settings) {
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
