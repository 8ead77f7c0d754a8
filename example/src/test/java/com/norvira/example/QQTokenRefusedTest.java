/*
 * Checks a QQ wake-up whose access token the backend refuses. The wake-up still reaches the game
 * with 3302, and the second qq_check carries ticket 3. The game gets login flag 1002, and the
 * login record keeps the first login's access token.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;

public class QQTokenRefusedTest extends ShellHost {
    @Test
    public void launchTokenTheBackendRefusesFailsAndKeepsTheLogin() {
        YSDKApi.login(ePlatform.QQ);
        settle();
        UserLoginRet first = lastLogin();
        // The wake-up is for the same account as the login, but carries a token the backend does
        // not accept.
        wakeUp(fromQQ(first.open_id, "STALE"));
        assertEquals(3302, wakeups.get(0).flag);
        assertEquals("3", server.received("/user/qq_check").get(1).get("ticket"));
        // The backend's 100000 reaches the game as QQ's catch-all failure.
        assertEquals(1002, lastLogin().flag);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(0, record.ret);
        assertEquals(first.getAccessToken(), record.getAccessToken());
    }
}
