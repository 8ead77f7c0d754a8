/*
 * Checks that a guest login leaves a login record and visitor state, and that a logout clears
 * both.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;

public class D4RecordTest extends AntiHost {
    @Test
    public void recordAndVisitorStateLastUntilLogout() {
        call(NorviraFuctions.INIT);
        call(NorviraFuctions.LOGIN);
        UserLoginRet record = new UserLoginRet();
        // The same record object is filled again after logout, so the later asserts read what that
        // second call wrote.
        YSDKApi.getLoginRecord(record);
        assertEquals(0, record.ret);
        assertEquals(ePlatform.Guest.val(), record.platform);
        assertEquals(server.received(AntiRoutes.CERTIFICATION).get(0).get("open_id"), record.open_id);
        // Visitor state is read through the context's own function, so it must agree with the
        // Guest platform in the record.
        assertEquals(true, call(NorviraFuctions.IS_VISITOR_STATE).getAsBool());
        call(NorviraFuctions.LOGOUT);
        YSDKApi.getLoginRecord(record);
        assertEquals(3100, record.flag);
        assertEquals(false, call(NorviraFuctions.IS_VISITOR_STATE).getAsBool());
    }
}
