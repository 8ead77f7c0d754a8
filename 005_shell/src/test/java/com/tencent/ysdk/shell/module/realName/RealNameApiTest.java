package com.tencent.ysdk.shell.module.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RealNameApiTest {
    private YSDKBackendServer server;

    @Before
    public void setUp() throws Exception {
        server = YSDKBackendServer.start(0);
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT);
        YSDKSystem.getInstance().tearDown();
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void aLoggedInGuestIsAnsweredNotRealNamed() throws Exception {
        final UserLoginRet record = new UserLoginRet();
        YSDKApi.login(ePlatform.Guest);
        await("guest login", () -> {
            YSDKApi.getLoginRecord(record);
            return record.ret == 0;
        });

        final AtomicReference<CertificationRect> answer = new AtomicReference<CertificationRect>();
        YSDKApi.queryCertification(answer::set);
        await("certification", () -> answer.get() != null);

        assertEquals(0, answer.get().getErrorCode());
        assertEquals(0, answer.get().isRealName());
        Map<String, String> asked = server.received(AntiRoutes.CERTIFICATION).get(0);
        assertEquals(record.open_id, asked.get("open_id"));
        assertEquals("Guest", asked.get("platform"));
    }
}
