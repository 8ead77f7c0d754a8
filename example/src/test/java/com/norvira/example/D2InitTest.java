/*
 * Checks that INIT pulls cloud config with scene 0, applies it, sends the init and cloud stats,
 * and schedules the duration task.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.CloudRoutes;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;

import org.junit.Test;

public class D2InitTest extends AntiHost {
    @Test
    public void initPullsAndAppliesCloudConfigAndSendsInitStats() {
        // This is set before INIT so the first pull returns it. If the value were not applied,
        // readConfig would return its default of 3 instead of 7.
        CloudRoutes.setConfig("1000000001", "YSDK_WAKE_TIMES=7");
        call(NorviraFuctions.INIT);
        assertTrue(YSDKSystem.getInstance().isInit());
        assertEquals("0", server.received(CloudRoutes.PULL_CONFIG).get(0).get("scene"));
        assertEquals(7, Config.readConfig("YSDK_WAKE_TIMES", 3));
        assertEquals(1, reports("YSDK_System_Init").size());
        assertEquals(1, reports("YSDK_CLOUD").size());
        assertNotNull(TaskManager.getInstance().getTaskByName("YSDKDuration"));
    }
}
