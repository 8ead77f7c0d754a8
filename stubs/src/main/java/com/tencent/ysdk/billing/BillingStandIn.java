// Stand-in for the billing service that takes the game's payments: it charges nothing and answers unpaid.
package com.tencent.ysdk.billing;

public final class BillingStandIn {

    private BillingStandIn() {
    }

    /** Asks to be paid for an order of the given offer and zone; answers whether it was paid. */
    public static boolean pay(String offerId, String zoneId, String order) {
        return false;
    }
}
