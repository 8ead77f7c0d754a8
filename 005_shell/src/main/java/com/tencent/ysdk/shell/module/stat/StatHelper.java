/*
 * Every public form ends in the private report, which merges the caller's params, the common
 * fields and the event's own fields into a new map and gives it to StatApi. The WithDeviceInfo
 * forms pass event type Default and an empty target and add device facts. reportEventData passes
 * the caller's type and target and adds no device facts. Forms without a platform or openid send 0
 * and an empty string.
 */
package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds stat reports: the event, its result (flag and message), the player, its own params and the
 * common fields; the "WithDeviceInfo" forms add the device's facts. Events without a player carry
 * platform 0 and an empty openid.
 */
public class StatHelper {
    private static final String TAG = "YSDK_STAT";

    public static void reportApiEventWithDeviceInfo(String eventName, int flag, String msg, Map<String, String> params) {
        // Stamps the event with the current time and marks it for real-time sending.
        reportApiEventWithDeviceInfo(eventName, flag, msg, params, System.currentTimeMillis(), true);
    }

    public static void reportApiEventWithDeviceInfo(String eventName, int flag, String msg, Map<String, String> params,
                                                    long eventTime, boolean isRealTime) {
        reportApiEventWithDeviceInfo(eventName, flag, msg, 0, "", params, eventTime, isRealTime);
    }

    public static void reportApiEventWithDeviceInfo(String eventName, int flag, String msg, int platform, String openId,
                                                    Map<String, String> params, long eventTime, boolean isRealTime) {
        report(eventName, flag, msg, platform, openId, params, eventTime, isRealTime,
                StatConstants.EventType.Default, "", true);
    }

    public static void reportEventData(String eventName, int flag, String msg, Map<String, String> params,
                                       long eventTime, boolean isRealTime, StatConstants.EventType eventType,
                                       String eventTarget) {
        reportEventData(eventName, flag, msg, 0, "", params, eventTime, isRealTime, eventType, eventTarget);
    }

    public static void reportEventData(String eventName, int flag, String msg, int platform, String openId,
                                       Map<String, String> params, long eventTime, boolean isRealTime,
                                       StatConstants.EventType eventType, String eventTarget) {
        report(eventName, flag, msg, platform, openId, params, eventTime, isRealTime, eventType, eventTarget, false);
    }

    /** Reports an error caught inside the SDK as the event YSDK_Error. */
    public static void reportStatError(String where, Throwable e) {
        Logger.e(TAG, "stat error at " + where + ": " + e);
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf writes a null place as "null" instead of failing.
        params.put("error_at", String.valueOf(where));
        // Sent with flag -1, and the throwable's text as the message.
        reportApiEventWithDeviceInfo("YSDK_Error", -1, String.valueOf(e), params);
    }

    private static void report(String eventName, int flag, String msg, int platform, String openId,
                               Map<String, String> params, long eventTime, boolean isRealTime,
                               StatConstants.EventType eventType, String eventTarget, boolean withDeviceInfo) {
        Map<String, String> fields = new HashMap<String, String>();
        // Caller params go in first, so the common and event fields put afterwards overwrite any
        // key of the same name; for example, a caller's "event" entry is replaced by eventName.
        if (params != null) {
            fields.putAll(params);
        }
        // Each call takes the next sequence number, so numbers follow the order in which reports
        // are built, not the order in which they are sent.
        StatCommonParam.fill(fields);
        fields.put("event", eventName);
        fields.put("flag", String.valueOf(flag));
        // Null message, openid, event type and target are sent as empty strings, so no field holds
        // null.
        fields.put("msg", msg == null ? "" : msg);
        fields.put("platform", String.valueOf(platform));
        fields.put("openid", openId == null ? "" : openId);
        fields.put("event_time", String.valueOf(eventTime));
        fields.put("realtime", isRealTime ? "1" : "0");
        // The enum constant's name is sent; for example, Click goes out as "Click".
        fields.put("event_type", eventType == null ? "" : eventType.name());
        fields.put("event_target", eventTarget == null ? "" : eventTarget);
        if (withDeviceInfo) {
            fields.put("model", DeviceUtils.getModel());
            fields.put("os", DeviceUtils.getOS());
            fields.put("os_version", DeviceUtils.getSystemVersion());
            fields.put("apn", APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext()));
            // qimei is added only while switchBeaconStrategy last set collection on (the default
            // is on); the other device fields are always added in this branch.
            if (StatApi.getInstance().isCollectDeviceId()) {
                fields.put("qimei", StatApi.getQImei());
            }
        }
        Logger.d(TAG, "report " + eventName + " flag " + flag);
        StatApi.getInstance().report(fields);
    }
}
