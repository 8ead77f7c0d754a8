/*
 * Holds the single StatApi and whether device ids go into reports. StatHelper builds each report's
 * fields, reads isCollectDeviceId to decide on the qimei field, and hands the map to report, which
 * sends it as one StatRequest through YSDKServer.
 */
package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;

import java.util.Map;

/** Sends stat reports to the backend; the device id goes with them only while sensitive permissions are on. */
public class StatApi {
    private static volatile StatApi instance;

    private volatile boolean mCollectDeviceId = true;

    public static StatApi getInstance() {
        if (instance == null) {
            synchronized (StatApi.class) {
                if (instance == null) {
                    instance = new StatApi();
                }
            }
        }
        return instance;
    }

    public static String getQImei() {
        return DeviceUtils.getQImei();
    }

    public void switchBeaconStrategy(boolean isOpen) {
        // Collection is on by default; passing false keeps qimei out of every later report with
        // device info until it is turned on again.
        mCollectDeviceId = isOpen;
    }

    boolean isCollectDeviceId() {
        return mCollectDeviceId;
    }

    void report(Map<String, String> fields) {
        YSDKServer.getInstance().doRequest(new StatRequest(fields));
    }
}
