/*
 * Gives static entry points to a lazily created HadesModule. getInstance builds the singleton and
 * stores the module in a static field. getApplicationContext, getActivity and irt read that field,
 * so getInstance must run before any of them. checkEnv separately loads the native hades library
 * through YSDKSystem at most once and shows a toast when loading fails.
 */
package com.tencent.ysdk.shell.module.hades;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.framework.web.router.IntentRouter;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.hades.impl.HadesModule;

import java.util.Map;

public final class HadesApi {
    private static HadesApi instance;
    /**
     * Static and set only by the private constructor, so it stays null until the first getInstance
     * call.
     */
    private static HadesModule module;

    private HadesApi(String dataDir, String soMD5Map, String routerStubClassName) {
        module = new HadesModule(dataDir, soMD5Map, routerStubClassName);
    }

    private static boolean isSCFPSDKinited = false;
    private static boolean isEnvChecked = false;
    private static final String LIB_HADES_SO = "libhades_lib.so";

    /**
     * Synchronized so concurrent first calls create one instance; arguments passed on later calls
     * are ignored.
     */
    public static synchronized final HadesApi getInstance(String dataDir, String soMD5Map, String routerStubClassName) {
        if (instance == null) {
            instance = new HadesApi(dataDir, soMD5Map, routerStubClassName);
        }
        return instance;
    }

    public static final void checkEnv() {
        if (isEnvChecked) {
            return;
        }

        // The flag is set before loading, so a failed load is neither retried nor reported twice.
        isEnvChecked = true;
        try {
            YSDKSystem.getInstance().loadPluginSo(LIB_HADES_SO);
        } catch (Throwable e) {
            Logger.e("YSDK_DOCTOR","so文件加载异常，缺少"+LIB_HADES_SO+"文件");
            // A Toast needs a thread with a Looper; posting to the UI thread lets checkEnv be
            // called from any thread.
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(YSDKSystem.getInstance().getApplicationContext(), "so加载异常，缺少"+LIB_HADES_SO+"文件", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static final Context getApplicationContext() {
        return module.getApplicationContext();
    }

    public static final Activity getActivity() {
        return module.getActivity();
    }

    public static final void irt(String url) {
        // Hands the URL to IntentRouter with the module's current activity and the webview load
        // type.
        IntentRouter.commonJump(module.getActivity(), url, YSDKWebBrowserManager.LOAD_URL_WEBVIEW_TYPE);
    }

    public static final void reportHadesEvent(String frameworkEventId, int ret, String msg, Map<String, String> ext) {
        // Delegates to a static method on HadesModule, so this call does not need getInstance to
        // have run.
        HadesModule.reportHadesEvent(frameworkEventId, ret, msg, ext);
    }
}
