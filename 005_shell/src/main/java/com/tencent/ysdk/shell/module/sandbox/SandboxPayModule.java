/*
 * Keeps one lazily created instance under a log tag; the class has no other state or behaviour.
 */
package com.tencent.ysdk.shell.module.sandbox;

public class SandboxPayModule {
    public static final String TAG = "sandbox_pay";
    private static SandboxPayModule sInstance = null;

    public static SandboxPayModule getInstance()
    {
        if (sInstance == null) {
            sInstance = new SandboxPayModule();
        }
        return sInstance;
    }

    private SandboxPayModule() {
    }
}
