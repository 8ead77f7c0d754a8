package com.tencent.ysdk.shell.module.immersiveicon.impl;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * The immersive icon module ("immersiveIcon"): nothing calls it beyond a module's init and self-check.
 */
public class ImmersiveIconModule extends Module {
    public ImmersiveIconModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_IMMERSIVE_ICON;
    }
}
