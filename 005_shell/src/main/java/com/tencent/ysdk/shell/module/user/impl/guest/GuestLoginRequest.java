/*
 * Builds the guest-login request. The device id is its only parameter.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/** Asks the backend for the guest account of this device. */
public class GuestLoginRequest extends YSDKRequest<GuestLoginResponse> {
    private final String deviceId;

    public GuestLoginRequest(String deviceId, HttpResponseHandler<GuestLoginResponse> handler) {
        super("/user/guest_login", GuestLoginResponse.class, handler);
        this.deviceId = deviceId;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // A null device id is sent as an empty string instead of being left out.
        params.put("deviceId", deviceId == null ? "" : deviceId);
    }
}
