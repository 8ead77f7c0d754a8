/*
 * Single shared entry for sharing: each call looks up the "share" module in ModuleManager by name
 * and forwards to it, and does nothing when that module is missing or is not a ShareModule.
 */
package com.tencent.ysdk.shell.module.share;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.share.impl.ShareModule;

/**
 * The share entry of the shell: hands each call to the "share" module.
 */
public class ShareApiImpl {

    private static final ShareApiImpl sInstance = new ShareApiImpl();

    public static ShareApiImpl getInstance() {
        return sInstance;
    }

    private ShareApiImpl() {
    }

    public boolean checkWXCallBack(Intent intent) {
        ShareModule module = getShareModule();
        // Without the share module, every intent is answered as not a share callback (false).
        return module != null && module.checkWXCallBack(intent);
    }

    public void captureScreen() {
        ShareModule module = getShareModule();
        if (module != null) {
            // Captures the activity YSDKSystem currently holds; ShareModule only logs and returns
            // if that activity is null or the screen is not laid out.
            module.captureScreen(YSDKSystem.getInstance().getActivity());
        }
    }

    private ShareModule getShareModule() {
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_SHARE);
        return module instanceof ShareModule ? (ShareModule) module : null;
    }
}
