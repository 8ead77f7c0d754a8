/*
 * Checks recharge: the zone, amount, change flag, order bytes and ext all arrive at the
 * BillingStandIn. The game gets exactly one result, unpaid with ret 1, and the YSDK_Pay_Fail
 * report names buyType recharge.
 */
package com.norvira.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class E8RechargeTest extends IconHost {
    @Test
    public void aRechargeIsAskedOfTheBillingServiceAndAnsweredUnpaid() {
        login();
        List<PayRet> results = new ArrayList<>();
        // "60" arrives as the request's order, and the bytes arrive as its resData.
        YSDKApi.recharge("1", "60", true, "order-1".getBytes(), "ext", results::add);
        settle();
        BillingStandIn.Request asked = BillingStandIn.asked().get(0);
        assertEquals("1000000001 1 60 true ext", asked.offerId + " " + asked.zoneId + " " + asked.order + " "
                + asked.isCanChange + " " + asked.ysdkExt);
        assertArrayEquals("order-1".getBytes(), asked.resData);
        // Only one result is allowed, so the listener is not called twice for one recharge.
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).ret);
        assertEquals("recharge", reports("YSDK_Pay_Fail").get(0).get("buyType"));
    }
}
