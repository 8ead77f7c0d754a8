package com.tencent.ysdk.shell.module.debug;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugViewManagerTest {

    /** The domain picked on the panel applies from the next start, with a new YSDKSystem. */
    private static String domainAfterRestart() {
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        return YSDKSystem.getInstance().getDomain();
    }

    @After
    public void tearDown() {
        DebugViewManager.getInstance().clearConfig();
        YSDKSystem.getInstance().tearDown();
    }

    @Test
    public void switchedDomainIsTheOneGetDomainUsesAfterRestart() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());

        DebugViewManager.getInstance().switchToTestDomain();
        assertEquals("https://ysdktest.qq.com", domainAfterRestart());

        DebugViewManager.getInstance().switchToFormalDomain();
        assertEquals("https://ysdk.qq.com", domainAfterRestart());

        DebugViewManager.getInstance().clearConfig();
        assertEquals(Config.readConfig("YSDK_URL", ""), domainAfterRestart());
    }
}
