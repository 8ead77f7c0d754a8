package com.tencent.ysdk.shell.module.ad;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * The SDK's ads, started once at init. This build carries no ad SDK of the shell's own.
 */
public class ADManager {
    private static final ADManager instance = new ADManager();
    private boolean mInited = false;

    public static ADManager getInstance() {
        return instance;
    }

    public synchronized void initAD() {
        if (mInited) {
            return;
        }
        mInited = true;
        Logger.d("YSDK_AD", "initAD: no ad SDK in this build");
    }
}
