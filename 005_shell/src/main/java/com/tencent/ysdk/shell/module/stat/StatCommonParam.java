package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The fields every stat report carries: the app, the SDK, the session and the report's number in it. */
public class StatCommonParam {
    private static final AtomicInteger sSequenceId = new AtomicInteger();

    /** A new session numbers its reports from 1 again. */
    public static void resetSequenceId() {
        sSequenceId.set(0);
    }

    static void fill(Map<String, String> params) {
        YSDKSystem system = YSDKSystem.getInstance();
        params.put("appid", system.getQQAppId());
        params.put("sdk_version", system.getVersion());
        params.put("channel", system.getChannelId());
        params.put("game_version", system.getGameVersionName());
        params.put("session_id", YSDKLifeCycle.getSessionId());
        params.put("seq", String.valueOf(sSequenceId.incrementAndGet()));
    }
}
