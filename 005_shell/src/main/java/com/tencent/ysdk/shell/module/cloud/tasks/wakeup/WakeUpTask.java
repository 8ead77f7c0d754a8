/*
 * Wakes a fixed external package from a thread: run starts that package's SDK support service,
 * then realWakeUp tries a bind and, if the bind fails, starts an instrumentation component in the
 * same package. A failed instrumentation start re-queues this same task until retryCount reaches
 * retryTimes. The outcome of either route is reported as a stat event tagged with the wake-up type
 * and the current login.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class WakeUpTask implements Runnable {

    private final static String TAG = "YSDK WakeUpTask";

    /**
     * Kept across retries because the same instance is re-queued; it starts at 0 and grows by one
     * per failed instrumentation attempt.
     */
    private int retryCount;
    private int retryTimes;

    private Context context;
    private YSDKThreadManager threadManager;


    public WakeUpTask(int retryTimes) {
        this.retryTimes = retryTimes;
        context = YSDKSystem.getInstance().getApplicationContext();
        threadManager = YSDKThreadManager.getInstance();
    }

    @Override
    public void run() {

        try {
            // Without an application context nothing is started or reported.
            if (context == null) {
                return;
            }

            Intent intent = getMyAppIntent(context);
            context.startService(intent);
            realWakeUp(context);


        } catch (Exception e) {
            // Any exception from starting or binding is reported as a stat error rather than
            // rethrown.
            StatHelper.reportStatError(null, e);
        }

    }

    /**
     * Returns true on a successful bind (type 0) or instrumentation start (type 1). The bind is
     * undone at once because its empty connection is only used to have the service created. For
     * example, with retryTimes 3, three failed starts re-queue the task, and the fourth failure
     * reports errorCode -1.
     */
    boolean realWakeUp(Context context) {

        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder localBinder) {
            }

            public void onServiceDisconnected(ComponentName className) {
            }
        };
        Intent intent = getMyAppIntent(context);

        // QQDownloader uri : package_name + component
        boolean isOk = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        if (isOk) {
            context.unbindService(conn);
            Map<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("wake_up_type", Integer.toString(0));
            int errorCode = 0;
            reportWakeUpEvent(errorCode, eventMap);
            return true;
        }

        Bundle extraData = new Bundle();
        extraData.putString("from", context.getPackageName());
        extraData.putString("via", "ysdk");
        boolean isWakUp = context.startInstrumentation(
                new ComponentName("com.tencent.android.qqdownloader", "com.live.watermelon.Instrumentation"),
                null, extraData);
        if (!isWakUp) {
            // Re-queued attempts report nothing, so only a success or the last failure reaches the
            // event below.
            if (retryCount < retryTimes) {
                retryCount += 1;
                threadManager.start(this);
                return false;
            }
        }
        int errorCode = isWakUp ? 0 : -1;
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("wake_up_type", Integer.toString(1));
        reportWakeUpEvent(errorCode, eventMap);
        return isWakUp;
    }


    Intent getMyAppIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("from", context.getPackageName());
        intent.putExtra("via", "ysdk");
        intent.setComponent(new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));
        return intent;
    }


    /**
     * Reads the login record at report time, so the event carries whatever account is logged in
     * then.
     */
    void reportWakeUpEvent(int eFlag, Map<String, String> eventMap) {
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_Wake_Up", eFlag, "ysdk wake up yyb", ret.platform, ret.open_id, eventMap, System.currentTimeMillis(), true);
    }


    void reportWakeUpEvent(int eFlag) {
        reportWakeUpEvent(eFlag, null);
    }


}
