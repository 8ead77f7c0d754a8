package com.tencent.ysdk.shell.module.launchgift.impl;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * The launch gift module ("launchGift"): nothing calls it beyond a module's init and self-check.
 */
public class LaunchGiftModule extends Module {
    public LaunchGiftModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_LAUNCH_GIFT;
    }
}
