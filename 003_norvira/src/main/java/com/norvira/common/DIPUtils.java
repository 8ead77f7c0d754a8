package com.norvira.common;

import android.content.Context;

public class DIPUtils {
    /**
     * dp to px by the display's density, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
