/*
 * Checks that INIT wakes the installed store once within the cloud's limit of one wake a day and
 * stores the count. It wakes again only once the stored timestamp is a day old.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.CloudRoutes;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import java.util.Map;

import org.junit.Test;

public class E5WakeUpTest extends AntiHost {
    @Test
    public void initWakesTheStoreOnceAndNotAgainWithinItsLimits() {
        RunCalls.install(app, STORE, 8000000);
        // This is set before INIT so the first pull already carries the limit of one.
        CloudRoutes.setConfig("1000000001", "YSDK_WAKE_TIMES=1");
        call(NorviraFuctions.INIT);
        // started, then bound
        assertEquals(2, storeServiceCalls());
        assertEquals(1, AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0));
        Map<String, String> report = reports("YSDK_Wake_Up").get(0);
        assertEquals("0", report.get("flag"));
        assertEquals("0", report.get("wake_up_type"));

        // The next pull the same day: the cloud's one wake a day is used.
        YSDKSystem.getInstance().sendConfigRequest();
        settle();
        // The count is zero because the previous check emptied the started-service queue and no
        // wake happened since.
        assertEquals(0, storeServiceCalls());
        assertEquals(1, reports("YSDK_Wake_Up").size());

        // A day later it is woken again.
        AppSharePreferenceMgr.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis() - 24 * 3600 * 1000L);
        YSDKSystem.getInstance().sendConfigRequest();
        settle();
        assertEquals(2, storeServiceCalls());
        assertEquals(2, reports("YSDK_Wake_Up").size());
    }
}
