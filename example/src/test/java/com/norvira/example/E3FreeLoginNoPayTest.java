/*
 * Checks that under a cloud-game free login, a recharge is refused with the configured message in
 * a pop window. No result reaches the game and nothing is asked of billing.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class E3FreeLoginNoPayTest extends IconHost {
    @Test
    public void aCloudGameFreeLoginWithoutPayShowsTheNoPayMessage() throws Exception {
        call(NorviraFuctions.INIT);
        IPipeInterface pipe = RunCalls.bindPipe(app);
        Map<String, Object> values = new HashMap<>();
        values.put("packageName", "com.host.game");
        // Event 1 marks the sandbox with the host package. The same map, with packageName still in
        // it, then carries the login info and session id as event 16.
        pipe.sendEvent(1, values);
        values.put("loginInfo", "{\"platform\":7,\"openid\":\"cloud-7\",\"access_token\":\"at\",\"expire\":4102444800}");
        values.put("sessionId", "s-1");
        pipe.sendEvent(16, values);
        call(NorviraFuctions.LOGIN);
        List<PayRet> results = new ArrayList<>();
        // results::add would collect any PayRet, so an empty list after settle means the callback
        // never ran.
        YSDKApi.recharge("1", "60", true, null, "", results::add);
        settle();
        // ysdkconf.ini: YSDK_FREE_LOGIN_SWITCH=0 and its YSDK_FREE_LOGIN_NO_PAY_MSG
        assertEquals("Recharge is not available in the cloud game; install the full game to recharge",
                ((TextView) view("com_tencent_ysdk_icon_forcepop_content")).getText().toString());
        assertTrue(window("PopWindowView").isShown());
        assertTrue(results.isEmpty() && BillingStandIn.asked().isEmpty());
    }
}
