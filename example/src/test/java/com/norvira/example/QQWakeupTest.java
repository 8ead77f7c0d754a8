/*
 * Checks a QQ wake-up for the account already logged in. The game gets 3302 with that open id, and
 * the user module's start platform becomes QQ. A second qq_check is sent with ticket 3, then a
 * second successful login follows for the same open id.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserInterface;

import org.junit.Test;

public class QQWakeupTest extends ShellHost {
    @Test
    public void wakeUpForTheLoggedInAccountLogsInWithItsTokens() {
        YSDKApi.login(ePlatform.QQ);
        settle();
        String openId = lastLogin().open_id;
        // The access token is made by Tencent.token for this same open id, so the backend accepts
        // it, unlike the STALE token in QQTokenRefusedTest.
        wakeUp(fromQQ(openId, Tencent.token("access", openId)));
        assertEquals(3302, wakeups.get(0).flag);
        assertEquals(ePlatform.QQ, ((UserInterface) ModuleManager.getInstance()
                .getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER)).getStartPlatform());
        assertEquals(openId, wakeups.get(0).open_id);
        assertEquals("3", server.received("/user/qq_check").get(1).get("ticket"));
        // One login comes from YSDKApi.login and one from the wake-up.
        assertEquals(2, logins.size());
        assertEquals(0, lastLogin().flag);
        assertEquals(openId, lastLogin().open_id);
    }
}
