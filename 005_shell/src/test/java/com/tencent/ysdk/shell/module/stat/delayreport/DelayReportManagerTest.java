/*
 * Checks that the YSDK_System_Launch report of a cold start is held back until YSDKSystem.init and
 * then reaches the backend once. A local YSDKBackendServer on a free port receives the reports,
 * with the cloud config's YSDK_URL pointed at it. Reflection clears singletons and lifecycle flags
 * so the run starts as a fresh process would. The finally block stops the server and points
 * YSDK_URL back at the default port for other tests.
 */
package com.tencent.ysdk.shell.module.stat.delayreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.ysdk.backend.StatRoutes;
import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DelayReportManagerTest {

    /**
     * Sets a private static field; the target is null because the field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Keeps only the requests on the report route whose "event" is the launch event, in the order
     * the server received them.
     */
    private static List<Map<String, String>> launches(YSDKBackendServer server) {
        List<Map<String, String>> launches = new ArrayList<Map<String, String>>();
        for (Map<String, String> report : server.received(StatRoutes.REPORT)) {
            if ("YSDK_System_Launch".equals(report.get("event"))) {
                launches.add(report);
            }
        }
        return launches;
    }

    /** The cold-launch report of the first activity is kept while the SDK is not inited, and sent by init. */
    @Test
    public void coldLaunchReportIsHeldUntilInitThenSent() throws Exception {
        // a process start: no SDK, lifecycle or kept reports from earlier tests
        setStatic(YSDKSystem.class, "instance", null);
        setStatic(YSDKLifeCycle.class, "mHasRegister", false);
        setStatic(YSDKLifeCycle.class, "mHasInit", false);
        setStatic(DelayReportManager.class, "instance", null);
        // Port 0 lets the system pick a free port, which getPort then reports for the URL.
        YSDKBackendServer server = YSDKBackendServer.start(0);
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + server.getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // set on a device; the cloud pull of init reads it
            app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
            YSDKSystem.getInstance().setupApplicationContext(app);
            YSDKLifeCycle.register(app);
            Robolectric.buildActivity(Activity.class).setup();
            // Idling the main looper and sleeping gives a posted or background send time to go
            // out, so the empty list below means the report is held, not merely pending.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
            assertTrue(launches(server).isEmpty());

            YSDKSystem.getInstance().init(true);
            // Polls for up to 10 seconds, idling the main looper every 50 ms so init's main-thread
            // work can run; it stops as soon as a launch report arrives.
            long end = System.currentTimeMillis() + 10000;
            while (launches(server).isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            List<Map<String, String>> launches = launches(server);
            assertEquals(1, launches.size());
            assertEquals("cold", launches.get(0).get("launchType"));

            // a later resume does not send it again
            DelayReportManager.getInstance().report();
            Thread.sleep(300);
            assertEquals(1, launches(server).size());
        } finally {
            server.stop();
            ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT);
        }
    }
}
