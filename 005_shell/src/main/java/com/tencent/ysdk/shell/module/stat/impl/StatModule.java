package com.tencent.ysdk.shell.module.stat.impl;

import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.stat.StatCommonParam;

/** The stat module: starts each run's report numbering when the SDK starts. */
public class StatModule extends Module {
    public StatModule() {
        name = "stat";
    }

    @Override
    public void init() {
        super.init();
        StatCommonParam.resetSequenceId();
    }
}
