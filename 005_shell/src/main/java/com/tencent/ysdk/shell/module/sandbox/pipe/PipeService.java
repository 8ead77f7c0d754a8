/*
 * Bound Android service whose binder exposes IPipeInterface. Its sendEvent hands each event code
 * and map straight to PipeEventHandler.dispatchEvent and returns that result. onCreate and
 * onStartCommand only log and defer to the base Service.
 */
package com.tencent.ysdk.shell.module.sandbox.pipe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Map;

public class PipeService extends Service {

    private static final String TAG = "pipe_plugin";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "PipeService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "PipeService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * One stub is created per service instance and returned from every onBind, so all bound
     * clients share this dispatcher.
     */
    IPipeInterface.Stub mStub = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int event, Map msgMap) throws RemoteException {
            return PipeEventHandler.dispatchEvent(event, msgMap);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }
}
