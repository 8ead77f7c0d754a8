package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

/** When the app store's service was last woken, and how many times on that day. */
public class LastWakeUpInfo {
    public final long timeStamp;
    public final int count;

    public LastWakeUpInfo(long timeStamp, int count) {
        this.timeStamp = timeStamp;
        this.count = count;
    }
}
