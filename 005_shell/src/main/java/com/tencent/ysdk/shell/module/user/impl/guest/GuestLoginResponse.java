/*
 * Reads the guest account's open id from the answer body.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/** The guest account: its open id. */
public class GuestLoginResponse extends YSDKResponse {
    public String openId = "";

    @Override
    protected void parseBody(JSONObject json) {
        // optString gives "" when "open_id" is absent.
        openId = json.optString("open_id");
    }
}
