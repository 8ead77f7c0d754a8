/*
 * Reports a message box event together with device info, stamped with the current time in
 * milliseconds.
 */
package com.tencent.ysdk.shell.module.msgbox.impl;

import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.Map;

/**
 * The message box's stat events.
 */
public class MsgBoxModuleStat {

    public static void reportMsgBoxBasicEvent(String eventName, int flag, String retDetail,
            Map<String, String> params) {
        StatHelper.reportApiEventWithDeviceInfo(eventName, flag, retDetail, params,
                System.currentTimeMillis(), true);
    }
}
