/*
 * Checks a QQ login. The backend's /user/qq_check receives ticket 0, and the game is told of a
 * successful QQ login for the open id that was checked. The login record holds that open id and
 * the pay token sent in the check.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

import org.junit.Test;

public class QQLoginTest extends ShellHost {
    @Test
    public void qqUserIsCheckedSavedAndLoggedIn() {
        YSDKApi.login(ePlatform.QQ);
        settle();
        Map<String, String> check = server.received("/user/qq_check").get(0);
        // This login sends ticket 0, while a wake-up's check sends ticket 3 (see QQWakeupTest).
        assertEquals("0", check.get("ticket"));
        UserLoginRet ret = lastLogin();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.QQ.val(), ret.platform);
        assertEquals(check.get("openid"), ret.open_id);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(0, record.ret);
        assertEquals(ret.open_id, record.open_id);
        assertEquals(check.get("pay_token"), record.getPayToken());
    }
}
