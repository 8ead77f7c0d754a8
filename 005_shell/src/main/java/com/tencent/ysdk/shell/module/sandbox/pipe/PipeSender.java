package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.os.RemoteException;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the game's events to the sandbox host through the pipe the host handed over when it
 * marked the sandbox. Without that pipe an event is only logged.
 */
public class PipeSender {

    private static final String TAG = "pipe_sender";
    private static final PipeSender sInstance = new PipeSender();

    private volatile IPipeInterface mHost;

    public static PipeSender getInstance() {
        return sInstance;
    }

    private PipeSender() {
    }

    public void setHost(IPipeInterface host) {
        mHost = host;
    }

    public void sendIPCEvent(int event, Map<String, Object> extra) {
        IPipeInterface host = mHost;
        if (host == null) {
            Logger.e(TAG, "no sandbox host, event " + event + " not sent");
            return;
        }
        try {
            host.sendEvent(event, extra == null ? new HashMap<String, Object>() : extra);
            Logger.d(TAG, "sent event " + event);
        } catch (RemoteException e) {
            Logger.e(TAG, e);
        }
    }
}
