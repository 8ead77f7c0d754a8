/*
 * Decides whether to start the wake-up task and records each wake it allows in shared preferences.
 * wakeUp checks the switch first, then the app store package and its version, then the wakes
 * already made today. Only when all three pass does it store the time and the new count and start
 * a WakeUpTask with the retry count. The count it checks comes only from the LastWakeUpInfo in the
 * parameter, never from the preferences it writes.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import java.util.Calendar;

/**
 * Starts a WakeUpTask when the switch is on, the app store is installed at the lowest version or
 * above, and it has been woken fewer than wakeTimes times today; each wake is counted.
 */
public class WakeUpManager {
    private static final String TAG = "YSDK WakeUpManager";
    static final String KEY_LAST_WAKE_TIME_STAMP = "KEY_LAST_WAKE_TIME_STAMP";
    static final String KEY_LAST_WAKE_COUNT = "KEY_LAST_WAKE_COUNT";

    private static volatile WakeUpManager instance;

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    public void wakeUp(WakeUpTaskParameter parameter) {
        if (!parameter.isSwitchOpen) {
            Logger.d(TAG, "wake up switch is off");
            return;
        }
        if (parameter.packageInfo == null || versionCode(parameter.packageInfo) < parameter.minVersion) {
            Logger.d(TAG, "app store missing or below version " + parameter.minVersion);
            return;
        }
        long now = System.currentTimeMillis();
        LastWakeUpInfo last = parameter.lastWakeUpInfo;
        // A missing record, or one from an earlier day, resets the count. Example: last wake
        // yesterday with count 3 and wakeTimes 2 gives count 0, so the wake goes ahead and 1 is
        // stored.
        int count = last != null && sameDay(last.timeStamp, now) ? last.count : 0;
        // A wakeTimes of 0 or less blocks every wake.
        if (count >= parameter.wakeTimes) {
            Logger.d(TAG, "woken " + count + " times today");
            return;
        }
        // Both keys are written before the task starts, so the wake counts even if the task later
        // fails.
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_TIME_STAMP, now);
        AppSharePreferenceMgr.put(KEY_LAST_WAKE_COUNT, count + 1);
        YSDKThreadManager.getInstance().start(new WakeUpTask(parameter.wakeRetryTimes));
    }

    @SuppressWarnings("deprecation")
    private static long versionCode(PackageInfo info) {
        // From API 28 the long version code is read; below that, the int field.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    private static boolean sameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Compares year and day of year in the default time zone, so a new day begins at local
        // midnight.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
