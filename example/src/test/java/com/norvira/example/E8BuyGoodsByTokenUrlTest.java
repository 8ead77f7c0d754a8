/*
 * Checks buyGoods by a token URL. The game server's URL goes to the BillingStandIn as the order,
 * together with the zone, the change flag and the ext. The unpaid answer reaches the game with ret
 * 1, and the failure report names buyType buygoods.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class E8BuyGoodsByTokenUrlTest extends IconHost {
    @Test
    public void theGameServersOrderIsAskedOfTheBillingServiceAndAnsweredUnpaid() {
        login();
        List<PayRet> results = new ArrayList<>();
        // The true passed here is what the BillingStandIn records as isCanChange.
        YSDKApi.buyGoods("2", "https://pay.game.test/goods?token=3", true, null, "ext", results::add);
        settle();
        BillingStandIn.Request asked = BillingStandIn.asked().get(0);
        assertEquals("2 https://pay.game.test/goods?token=3 true ext", asked.zoneId + " " + asked.order + " "
                + asked.isCanChange + " " + asked.ysdkExt);
        assertEquals(1, results.get(0).ret);
        assertEquals("buygoods", reports("YSDK_Pay_Fail").get(0).get("buyType"));
    }
}
