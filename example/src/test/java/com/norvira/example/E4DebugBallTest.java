/*
 * Checks that in debug mode the debug ball opens a panel showing the current domain, and that
 * removing the ball and closing the panel take their windows away. It also checks that the panel's
 * test button changes the domain only for the next setup.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class E4DebugBallTest extends IconHost {
    /** A test address ("test" in it) that still reaches the backend stand-in. */
    private static final String TEST_URL = "http://test@127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT;

    /** Debug mode, as README sets it in ysdkconf.ini: here the values come over the file's, as the cloud's do. */
    @Override
    @Before
    public void startHost() throws Exception {
        // This is parsed before super.startHost, so the app starts with debug on and this URL as
        // its domain. JUnit runs only this override, not the parent's @Before as well.
        ConfigManager.getInstance().parseCloudConf("YSDK_DEBUG=1\nYSDK_URL=" + TEST_URL);
        super.startHost();
    }

    @Test
    public void theBallOpensThePanelWhoseTestButtonSwitchesTheDomainFromTheNextStart() {
        call(NorviraFuctions.INIT);
        tap("DebugIconView");
        assertEquals(TEST_URL, ((TextView) view("com_tencent_ysdk_debug_config_current_domain_text")).getText().toString());
        tap("com_tencent_ysdk_debug_config_test_button");
        tap("com_tencent_ysdk_debug_config_remove_icon");
        assertNull(window("DebugIconView"));
        tap("com_tencent_ysdk_debug_config_close_button");
        assertNull(window("DebugConfigView"));

        // Tearing down and setting up the application context again is the next start, where the
        // domain chosen with the test button applies.
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        assertEquals("https://ysdktest.qq.com", YSDKSystem.getInstance().getDomain());
    }
}
