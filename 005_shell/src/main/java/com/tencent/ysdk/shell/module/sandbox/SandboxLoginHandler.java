package com.tencent.ysdk.shell.module.sandbox;

import android.os.IBinder;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;

import java.util.Map;

/**
 * Handles the host's "mark sandbox" event: from then on the game runs in the sandbox, as the
 * package the host names, and sends its own events back through the pipe the host hands over.
 */
public class SandboxLoginHandler {

    private static final String TAG = "sandbox_login";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_PIPE = "pipe";

    public static void handleMarkSandbox(Map msgMap) {
        SandboxConfig.setSandboxEnv(true);
        if (msgMap == null) {
            Logger.w(TAG, "mark sandbox without data");
            return;
        }
        Object packageName = msgMap.get(KEY_PACKAGE_NAME);
        if (packageName instanceof String) {
            SandboxConfig.setPackageName((String) packageName);
        }
        Object pipe = msgMap.get(KEY_PIPE);
        if (pipe instanceof IBinder) {
            PipeSender.getInstance().setHost(IPipeInterface.Stub.asInterface((IBinder) pipe));
        }
        Logger.d(TAG, "sandbox marked, package " + SandboxConfig.getPackageName());
    }
}
