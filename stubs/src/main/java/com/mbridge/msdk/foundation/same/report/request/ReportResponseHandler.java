// Stand-in for the ad SDK's report response callback.
package com.mbridge.msdk.foundation.same.report.request;

public interface ReportResponseHandler {
    void onSuccess(String msg);

    void onFailure(String msg);
}
