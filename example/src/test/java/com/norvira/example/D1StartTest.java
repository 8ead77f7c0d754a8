/*
 * Checks that the app's start alone, before any anti call, has set up the shell with the
 * manifest's main activity, the created activity, the app id and the backend domain, and that INIT
 * then reports a cold launch and a single provider init.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Test;

public class D1StartTest extends AntiHost {
    @Test
    public void providerStartsShellWithManifestMainActivityAndConfig() {
        YSDKSystem ysdk = YSDKSystem.getInstance();
        assertEquals(MainActivity.class.getName(), ysdk.getMainActivityClzName());
        // The lifecycle callbacks handed the created activity to the shell.
        assertSame(main.get(), ysdk.getActivity());
        assertEquals("1000000001", ysdk.getQQAppId());
        assertEquals("http://127.0.0.1:18766", ysdk.getDomain());
        call(NorviraFuctions.INIT);
        assertEquals("cold", reports("YSDK_System_Launch").get(0).get("launchType"));
        assertEquals(1, reports("YSDK_Provider_Init").size());
    }
}
