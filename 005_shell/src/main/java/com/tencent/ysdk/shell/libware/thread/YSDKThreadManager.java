package com.tencent.ysdk.shell.libware.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's threads: the UI looper (type 0), one background looper (type 1) and short worker threads.
 */
public class YSDKThreadManager {
    public static final int LOOPER_UI = 0;
    public static final int LOOPER_BACKGROUND = 1;

    private static volatile YSDKThreadManager instance;

    private final HandlerThread mBackgroundThread;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    public static YSDKThreadManager getInstance() {
        if (instance == null) {
            synchronized (YSDKThreadManager.class) {
                if (instance == null) {
                    instance = new YSDKThreadManager();
                }
            }
        }
        return instance;
    }

    private YSDKThreadManager() {
        mBackgroundThread = new HandlerThread("YSDK_Background");
        mBackgroundThread.start();
    }

    /** 0 gives the UI looper, any other type the background looper. */
    public Looper getLooper(int type) {
        return type == LOOPER_UI ? Looper.getMainLooper() : mBackgroundThread.getLooper();
    }

    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUIHandler.post(runnable);
        }
    }

    /** Runs the job on a thread of its own. */
    public void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "YSDK_Worker");
        thread.setDaemon(true);
        thread.start();
    }
}
