/*
 * Checks that buying by a PayItem turns the item into a signed order for the billing service.
 * After a guest login, the order the BillingStandIn records is split into key=value pairs and
 * compared whole. The zone, unit and ext are checked too, and the game's listener must get an
 * unpaid result.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class E8BuyGoodsByItemTest extends IconHost {
    @Test
    public void theItemIsSignedIntoTheOrderAndAnsweredUnpaid() {
        login();
        PayItem gem = new PayItem();
        gem.id = "gem";
        gem.name = "Gem";
        gem.desc = "Shiny";
        gem.price = 10;
        gem.num = 6;
        gem.unit = "gems";
        List<PayRet> results = new ArrayList<>();
        YSDKApi.buyGoods("1", gem, "app-key", null, false, "midas-ext", "ext", results::add);
        settle();
        BillingStandIn.Request asked = BillingStandIn.asked().get(0);
        Map<String, String> goods = new TreeMap<>();
        // Each pair is split at =, so "payitem=gem*10*6" gives key payitem and value gem*10*6,
        // which is the item's id, price and num joined by *. The TreeMap sorts the keys, so
        // toString gives a fixed order.
        for (String pair : asked.order.split("&")) {
            goods.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // sig: the SHA-1 of the sorted values and the key, "1" "Gem*Shiny" "app-key" "gem*10*6" "midas-ext"
        assertEquals("{app_metadata=midas-ext, appmode=1, goodsmeta=Gem*Shiny, payitem=gem*10*6, "
                + "sig=248e962b674df6db5a4137452d61a5ce2d5869aa}", goods.toString());
        assertEquals("1 gems ext", asked.zoneId + " " + asked.unit + " " + asked.ysdkExt);
        // No setPaid(true) call is made here, and the result carries ret 1.
        assertEquals(1, results.get(0).ret);
    }
}
