package com.tencent.ysdk.shell.module.report.impl;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * The report module ("report"): nothing calls it beyond a module's init and self-check.
 */
public class HaboReportModule extends Module {
    public HaboReportModule() {
        this.name = ModuleManager.YSDK_MODULE_NAME_REPORT;
    }
}
