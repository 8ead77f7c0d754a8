/*
 * Tests Config over its file values and ConfigManager's cloud values. Cloud values override file
 * values, and they stay on top after a later Config.init. A missing key or an unparsable number
 * gives the caller's default, and switches accept a few words in upper or mixed case.
 */
package com.tencent.ysdk.shell.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void fileValuesAreReadAndCloudValuesOverrideThem() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        Config.init();

        assertEquals("http://127.0.0.1:18766", Config.readConfig("YSDK_URL", ""));
        assertEquals(3, Config.readConfig("YSDK_WAKE_TIMES", 7));
        assertFalse(Config.isSwitchEnabled("YSDK_FREE_LOGIN_SWITCH", true));
        assertEquals("none", Config.readConfig("NO_SUCH_KEY", "none"));

        try {
            ConfigManager.getInstance().initSpecialConfig(1, "openid");
            ConfigManager.getInstance().parseCloudConf("YSDK_WAKE_TIMES=5\nYSDK_FREE_LOGIN_SWITCH=on\nYSDK_WAKE_RETRY_TIMES=many\n");

            assertEquals(5, Config.readConfig("YSDK_WAKE_TIMES", 7));
            assertTrue(Config.isSwitchEnabled("YSDK_FREE_LOGIN_SWITCH", false));
            // an unparsable number gives the caller's default
            assertEquals(7, Config.readConfig("YSDK_WAKE_RETRY_TIMES", 7));
            // a later file read keeps the cloud values on top
            Config.init();
            assertEquals(5, Config.readConfig("YSDK_WAKE_TIMES", 7));
            assertEquals("http://127.0.0.1:18766", Config.readConfig("YSDK_URL", ""));
        } finally {
            // Overrides the three keys again with values that match the file reads asserted above.
            // This keeps the 5 and the "on" set by this test out of the shared ConfigManager once
            // the test ends, whether it passes or fails.
            ConfigManager.getInstance().parseCloudConf("YSDK_WAKE_TIMES=3\nYSDK_FREE_LOGIN_SWITCH=0\nYSDK_WAKE_RETRY_TIMES=3\n");
        }
    }

    @Test
    public void switchesParseTheirWordsAndKeepTheDefaultOtherwise() {
        // Only cloud values are in play here. TRUE and No are read as true and false, a word like
        // maybe leaves the caller's default in place (true or false alike), and a missing key also
        // gives the default.
        ConfigManager.getInstance().parseCloudConf("S_TRUE=TRUE\nS_NO=No\nS_ODD=maybe\n");
        assertTrue(Config.isSwitchEnabled("S_TRUE", false));
        assertFalse(Config.isSwitchEnabled("S_NO", true));
        assertTrue(Config.isSwitchEnabled("S_ODD", true));
        assertFalse(Config.isSwitchEnabled("S_ODD", false));
        assertTrue(Config.isSwitchEnabled("S_MISSING", true));
    }
}
