/*
 * Checks that more than a minute in the background ends the session. Stopping the activity removes
 * the play timer; resuming after two minutes brings it back with a warm launch report and a new
 * session id, and the old id is kept as the last one. A second stop gives a second play-time
 * report under 60 seconds, so the 120 seconds idled were not counted.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

// Instrumented so that its System.currentTimeMillis() follows the looper clock.
@Config(instrumentedPackages = "com.tencent.ysdk.shell.framework.YSDKLifeCycle")
public class D6SessionTest extends AntiHost {
    @Test
    public void backgroundOverAMinuteStartsWarmSessionAndPausesPlayTimer() {
        call(NorviraFuctions.INIT);
        call(NorviraFuctions.LOGIN);
        String session = YSDKLifeCycle.getSessionId();
        // Pause then stop is the move to the background that the timer and session code react to.
        // settle lets the work it queued finish.
        main.pause().stop();
        settle();
        assertNull(TaskManager.getInstance().getTaskByName(AntiAddictModule.PLAY_TIME_TASK));
        // Two minutes, more than the one minute in the test's name, pass on the looper clock that
        // the instrumented YSDKLifeCycle reads as the current time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        main.restart().resume();
        settle();
        assertNotNull(TaskManager.getInstance().getTaskByName(AntiAddictModule.PLAY_TIME_TASK));
        assertEquals(1, reports("YSDK_System_Launch").stream().filter(r -> "warm".equals(r.get("launchType"))).count());
        assertNotEquals(session, YSDKLifeCycle.getSessionId());
        assertEquals(session, YSDKLifeCycle.getLastSessionId());
        main.pause().stop();
        settle();
        // The two minutes in the background were not counted as play.
        List<Map<String, String>> played = server.received(AntiRoutes.REPORT_PLAY_TIME);
        assertEquals(2, played.size());
        assertTrue(Integer.parseInt(played.get(1).get("play_time")) < 60);
    }
}
