package com.tencent.ysdk.shell.module.h5game;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * The H5 game module ("h5game"), loaded at init: nothing calls it beyond a module's init and self-check.
 */
public class H5GameModule extends Module {
    public H5GameModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_H5GAME;
    }
}
