package com.tencent.ysdk.shell.module.stat;

/** State that the stat events of an area carry along. */
public class StatEvent {
    /** The way the current purchase was started, reported with each pay event. */
    public static class PayEvent {
        private static volatile String sBuyType = "";

        public static void setBuyType(String buyType) {
            sBuyType = buyType;
        }

        public static String getBuyType() {
            return sBuyType;
        }
    }
}
