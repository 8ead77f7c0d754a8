// Stand-in for the billing service that takes the game's payments: it charges nothing and answers unpaid unless a test sets it to paid.
package com.tencent.ysdk.billing;

public final class BillingStandIn {

    private static volatile boolean sPaid = false;

    private BillingStandIn() {
    }

    /** Only a test's own call sets this. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Asks to be paid for an order of the given offer and zone; answers whether it was paid. */
    public static boolean pay(String offerId, String zoneId, String order) {
        return sPaid;
    }
}
