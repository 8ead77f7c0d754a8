/*
 * Keeps the "config" text of a pulled-config reply.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/** The pulled config: its text in mConfigInfo. */
public class PullConfigResponse extends YSDKResponse {
    public String mConfigInfo = "";

    @Override
    protected void parseBody(JSONObject json) {
        // optString gives an empty string when the key is missing.
        mConfigInfo = json.optString("config");
    }
}
