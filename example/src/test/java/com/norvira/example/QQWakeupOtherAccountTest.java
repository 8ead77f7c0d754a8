/*
 * Checks that a QQ wake-up for an account other than the logged-in one reaches the game as 3303
 * with that open id. It must start no second qq_check and no new login.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;

public class QQWakeupOtherAccountTest extends ShellHost {
    @Test
    public void wakeUpForAnotherAccountGives3303AndNoLogin() {
        YSDKApi.login(ePlatform.QQ);
        settle();
        String other = "0123456789ABCDEF0123456789ABCDEF";
        wakeUp(fromQQ(other, Tencent.token("access", other)));
        assertEquals(3303, wakeups.get(0).flag);
        assertEquals(other, wakeups.get(0).open_id);
        // The count stays at the one login from YSDKApi.login.
        assertEquals(1, logins.size());
        assertEquals(1, server.received("/user/qq_check").size());
    }
}
