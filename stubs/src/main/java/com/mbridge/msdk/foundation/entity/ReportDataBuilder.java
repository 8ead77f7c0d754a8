// Stand-in for the ad SDK's report body builder: one line per stored report row, null for no rows.
package com.mbridge.msdk.foundation.entity;

import java.util.List;

public final class ReportDataBuilder {

    public static String buildImpressionData(List<String> rows) {
        return lines(rows);
    }

    public static String buildClickData(List<String> rows) {
        return lines(rows);
    }

    public static String buildNewImpressionData(List<String> rows) {
        return lines(rows);
    }

    private static String lines(List<String> rows) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String row : rows) {
            sb.append(row).append('\n');
        }
        return sb.toString();
    }
}
