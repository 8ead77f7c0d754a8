/*
 * Checks the PayBuyGoodsPara form of buyGoods with the billing side set to answer paid. The para's
 * zone, product string and unit reach the BillingStandIn as they are, the game's listener gets ret
 * 0 and flag 0, and one YSDK_Pay_Success report is made.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class E8BuyGoodsByParaTest extends IconHost {
    @Test
    public void aSignedProductIsAskedOfTheBillingServiceAndAPaymentReachesTheGame() {
        login();
        BillingStandIn.setPaid(true);
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = "3";
        para.tokenType = 3;
        // The signed product string is asked of the billing service as the order, unchanged, as
        // the first assertion checks.
        para.prodcutId = "payitem=gem*10*1&sig=s";
        para.unit = "gems";
        List<PayRet> results = new ArrayList<>();
        YSDKApi.buyGoods(para, results::add);
        settle();
        BillingStandIn.Request asked = BillingStandIn.asked().get(0);
        assertEquals("3 payitem=gem*10*1&sig=s gems", asked.zoneId + " " + asked.order + " " + asked.unit);
        assertEquals(0, results.get(0).ret);
        assertEquals(0, results.get(0).flag);
        assertEquals(1, reports("YSDK_Pay_Success").size());
    }
}
