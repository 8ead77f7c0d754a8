/*
 * Tests WakeUpManager.wakeUp, which decides from a WakeUpTaskParameter whether to start a service
 * of the STORE package. It records each wake in shared preferences. countAfter clears the stored
 * count before each call, so a -1 read back means no count was written. The tests cover what
 * blocks a wake, the daily count and the started service.
 */
package com.tencent.ysdk.shell.module.cloud.tasks.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeUpManagerTest {
    private static final String STORE = "com.tencent.android.qqdownloader";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        YSDKSystem.getInstance().setupApplicationContext(app);
    }

    private static PackageInfo store(long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        info.setLongVersionCode(version);
        return info;
    }

    /** The stored wake count after one wakeUp call, -1 when it did not wake. */
    private static int countAfter(boolean switchOn, PackageInfo store, long minVersion, long lastTime, int lastCount) {
        AppSharePreferenceMgr.remove(WakeUpManager.KEY_LAST_WAKE_COUNT);
        // With the 3 passed here, a same-day lastCount of 2 still wakes, rising to 3, while a
        // lastCount of 3 does not.
        WakeUpManager.getInstance().wakeUp(new WakeUpTaskParameter(switchOn, 3, 0, minVersion, store,
                new LastWakeUpInfo(lastTime, lastCount)));
        return (int) AppSharePreferenceMgr.get(WakeUpManager.KEY_LAST_WAKE_COUNT, -1);
    }

    @Test
    public void switchVersionAndDailyCountStopTheWake() {
        long now = System.currentTimeMillis();
        // Each case blocks the wake: the switch is off, the store PackageInfo is null, the store
        // version 4 is below the minimum 5, or three wakes have already happened today.
        assertEquals(-1, countAfter(false, store(10), 5, 0, 0));
        assertEquals(-1, countAfter(true, null, 5, 0, 0));
        assertEquals(-1, countAfter(true, store(4), 5, 0, 0));
        assertEquals(-1, countAfter(true, store(10), 5, now, 3));
    }

    @Test
    public void wakeIsCountedPerDayAndStartsTheStoreService() throws Exception {
        long now = System.currentTimeMillis();
        // Version 5 equals the minimum and is accepted. The same-day count of 2 rises to 3, and
        // the stored time stamp becomes now or later.
        assertEquals(3, countAfter(true, store(5), 5, now, 2));
        assertTrue((long) AppSharePreferenceMgr.get(WakeUpManager.KEY_LAST_WAKE_TIME_STAMP, 0L) >= now);
        // a new day starts the count again
        assertEquals(1, countAfter(true, store(5), 5, now - 2 * DAY, 3));

        // The service start may come after wakeUp returns, so the test polls Robolectric's record
        // of started services for up to 5 seconds.
        Intent started = null;
        long end = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < end) {
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(20);
        }
        assertEquals(STORE, started.getComponent().getPackageName());
    }
}
