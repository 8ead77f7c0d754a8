package com.tencent.ysdk.shell.module;

import com.tencent.ysdk.shell.libware.file.Logger;

/** A part of the SDK that ModuleManager creates by name, initialises and self-checks in dev mode. */
public abstract class Module {
    private static final String TAG = "YSDK_MODULE";

    public String name;

    public void init() {
        Logger.d(TAG, "init module " + name);
    }

    /** Checks the module's configuration and prints what is wrong; the base module needs none. */
    protected void selfCheck() {
        Logger.d(TAG, "module " + name + " needs no configuration");
    }
}
