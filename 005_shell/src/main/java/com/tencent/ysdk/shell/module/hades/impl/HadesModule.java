package com.tencent.ysdk.shell.module.hades.impl;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.Map;

/**
 * What the native Hades library is given: its data folder, the MD5s of its libraries, its router class, the
 * SDK's contexts, and its event report.
 */
public class HadesModule {
    private final String mDataDir;
    private final String mSoMD5Map;
    private final String mRouterStubClassName;

    public HadesModule(String dataDir, String soMD5Map, String routerStubClassName) {
        mDataDir = dataDir;
        mSoMD5Map = soMD5Map;
        mRouterStubClassName = routerStubClassName;
    }

    public Context getApplicationContext() {
        return YSDKSystem.getInstance().getApplicationContext();
    }

    public Activity getActivity() {
        return YSDKSystem.getInstance().getActivity();
    }

    public static void reportHadesEvent(String frameworkEventId, int ret, String msg, Map<String, String> ext) {
        StatHelper.reportApiEventWithDeviceInfo(frameworkEventId, ret, msg, ext);
    }
}
