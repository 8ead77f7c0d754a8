package com.tencent.ysdk.shell.module.bugly.impl;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * The crash-report module ("bugly"): this build carries no crash-report SDK, so it has no work beyond a module's.
 */
public class BuglyModule extends Module {
    public BuglyModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_BUGLY;
    }
}
