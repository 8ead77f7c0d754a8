package com.tencent.ysdk.shell.framework.timertask;

import android.os.Handler;

/**
 * A named task that TaskManager runs every period on the background looper, the first time one
 * period after it is added. Subclasses do their work in run().
 */
public abstract class BaseTask {
    private final String mName;
    private final long mPeriodMillis;
    private Handler mHandler;

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            Handler handler = mHandler;
            if (handler == null) {
                return;
            }
            BaseTask.this.run();
            handler.postDelayed(this, mPeriodMillis);
        }
    };

    protected BaseTask(String name, long periodMillis) {
        mName = name;
        mPeriodMillis = periodMillis;
    }

    String getName() {
        return mName;
    }

    /** The task's work, run on the background looper. */
    public abstract void run();

    /** Runs the task now instead of at the end of its period; the next period counts from this run. */
    public synchronized void letTaskRunEarly() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunner);
            mHandler.post(mRunner);
        }
    }

    synchronized void start(Handler handler) {
        mHandler = handler;
        handler.postDelayed(mRunner, mPeriodMillis);
    }

    synchronized void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunner);
            mHandler = null;
        }
    }
}
