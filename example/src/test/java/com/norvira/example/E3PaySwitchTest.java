/*
 * Checks that with pay switched off, both recharge and buyGoods show the game's message in a pop
 * window instead of paying, each sending a pay-disable report, and that a message of type 2 shows
 * in the tip view.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class E3PaySwitchTest extends IconHost {
    private static final String TEXT = "com_tencent_ysdk_icon_forcepop_content";

    @Test
    public void aPayCallWithPayOffShowsTheGamesMessageInsteadOfPaying() {
        login();
        MsgItem closed = new MsgItem();
        closed.setText("Recharge is closed");
        // Whatever MsgItem is passed here is what the blocked pay calls show. Without a type set,
        // it shows in the pop window.
        YSDKApi.setPayEnable(false, closed);
        List<PayRet> results = new ArrayList<>();
        YSDKApi.recharge("1", "60", true, null, "", results::add);
        settle();
        assertEquals("Recharge is closed", ((TextView) view(TEXT)).getText().toString());
        tap("com_tencent_ysdk_icon_forcepop_xx");
        assertNull(window("PopWindowView"));
        YSDKApi.buyGoods("1", "https://pay.game.test/goods?token=1", true, null, "", results::add);
        settle();
        tap("com_tencent_ysdk_icon_forcepop_button");
        assertNull(window("PopWindowView"));
        // There are two reports, one for the blocked recharge and one for the blocked buyGoods.
        // The pop was closed first by its x and then by its button.
        assertEquals(2, reports("YSDK_Pay_Disable").size());
        // An empty result list and no billing request mean neither call reached payment.
        assertTrue(results.isEmpty() && BillingStandIn.asked().isEmpty());

        // a tip-type message shows as the tip
        MsgItem tip = new MsgItem();
        tip.setMessageType(2);
        tip.setText("Pay is back soon");
        YSDKApi.setPayEnable(false, tip);
        YSDKApi.recharge("1", "60", true, null, "", results::add);
        settle();
        assertEquals("Pay is back soon", ((TextView) view("ysdk_msg_box_tips_msg")).getText().toString());
        assertTrue(window("TipView").isShown());
    }
}
