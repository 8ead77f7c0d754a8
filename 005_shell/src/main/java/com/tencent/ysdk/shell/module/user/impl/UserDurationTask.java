package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * While the game is in the foreground, reports every period how long the user has played since
 * the last report, with the current login.
 */
public class UserDurationTask extends BaseTask {
    private static final long PERIOD_MILLIS = 5 * 60 * 1000L;
    private long mLastReportTime = System.currentTimeMillis();

    public UserDurationTask() {
        super("YSDKDuration", PERIOD_MILLIS);
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("duration", String.valueOf((now - mLastReportTime) / 1000));
        mLastReportTime = now;
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
        StatHelper.reportApiEventWithDeviceInfo("YSDK_User_Duration", 0, "",
                loginRet.platform, loginRet.open_id, params, now, true);
    }
}
