package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.pm.PackageInfo;

/** The wake-up settings: the switch, wakes a day, retries, the app store's lowest version, its package and the last wakes. */
public class WakeUpTaskParameter {
    public final boolean isSwitchOpen;
    public final int wakeTimes;
    public final int wakeRetryTimes;
    public final long minVersion;
    public final PackageInfo packageInfo;
    public final LastWakeUpInfo lastWakeUpInfo;

    public WakeUpTaskParameter(boolean isSwitchOpen, int wakeTimes, int wakeRetryTimes, long minVersion,
                               PackageInfo packageInfo, LastWakeUpInfo lastWakeUpInfo) {
        this.isSwitchOpen = isSwitchOpen;
        this.wakeTimes = wakeTimes;
        this.wakeRetryTimes = wakeRetryTimes;
        this.minVersion = minVersion;
        this.packageInfo = packageInfo;
        this.lastWakeUpInfo = lastWakeUpInfo;
    }
}
