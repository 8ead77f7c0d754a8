// Stand-in for the billing service that takes the game's payments: it charges nothing and answers unpaid
// (only a test's own call may set another answer), and it keeps each payment it was asked for.
package com.tencent.ysdk.billing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BillingStandIn {
    private static final List<Request> ASKED = new CopyOnWriteArrayList<>();
    private static volatile boolean sPaid;

    private BillingStandIn() {
    }

    /** One payment asked for. */
    public static final class Request {
        public final String offerId;
        public final String zoneId;
        /** The amount to recharge, or the goods: a token URL from the game's server or a signed product id. */
        public final String order;
        public final boolean isCanChange;
        public final byte[] resData;
        public final String ysdkExt;
        public final String unit;

        Request(String offerId, String zoneId, String order, boolean isCanChange, byte[] resData, String ysdkExt,
                String unit) {
            this.offerId = offerId;
            this.zoneId = zoneId;
            this.order = order;
            this.isCanChange = isCanChange;
            this.resData = resData;
            this.ysdkExt = ysdkExt;
            this.unit = unit;
        }
    }

    /** Asks to be paid for an order of the given offer and zone; answers whether it was paid. */
    public static boolean pay(String offerId, String zoneId, String order, boolean isCanChange, byte[] resData,
            String ysdkExt, String unit) {
        ASKED.add(new Request(offerId, zoneId, order, isCanChange, resData, ysdkExt, unit));
        return sPaid;
    }

    /** The payments asked for so far, oldest first. */
    public static List<Request> asked() {
        return ASKED;
    }

    /** For a test only: whether the payments asked for from now on are paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }
}
