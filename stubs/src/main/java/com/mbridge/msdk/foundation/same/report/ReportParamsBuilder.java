// Stand-in for the ad SDK's report parameters: the report data, unit id and app package.
package com.mbridge.msdk.foundation.same.report;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.params.RequestParams;

public final class ReportParamsBuilder {

    public static RequestParams build(String data, Context context, String unitId) {
        RequestParams params = new RequestParams();
        params.add("unit_id", unitId);
        params.add("package_name", context.getPackageName());
        params.add("data", data);
        return params;
    }
}
