/*
 * Wraps a finished field map as one request to /stat/report. fillParams copies every field into
 * the request's params. The handler only logs a warning, with the event name and the message, when
 * ret is nonzero; success is silent.
 */
package com.tencent.ysdk.shell.module.stat;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.util.Map;

/** One stat report sent to the backend's stat path, its fields as form fields. */
class StatRequest extends YSDKRequest<YSDKResponse> {
    private final Map<String, String> mFields;

    StatRequest(final Map<String, String> fields) {
        super("/stat/report", YSDKResponse.class, new HttpResponseHandler<YSDKResponse>() {
            @Override
            public void onResponse(YSDKResponse response) {
                if (response.ret != 0) {
                    Logger.w("YSDK_STAT", "report " + fields.get("event") + " failed: " + response.msg);
                }
            }
        });
        // The map is kept as given, not copied, so changes made to it before fillParams runs would
        // be sent.
        mFields = fields;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.putAll(mFields);
    }
}
