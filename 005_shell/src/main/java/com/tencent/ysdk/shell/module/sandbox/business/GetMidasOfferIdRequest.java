/*
 * Builds the backend request for the pay offer id and key of the sandboxed game. fillParams reads
 * the QQ app id from YSDKSystem and the package, session type and session id from SandboxConfig
 * when the request is filled, so values that are not yet set go out as empty strings.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;

import java.util.Map;

/**
 * Asks the backend for the pay offer id and key of the game running in the sandbox session.
 */
public class GetMidasOfferIdRequest extends YSDKRequest<GetMidasOfferIdResponse> {

    public GetMidasOfferIdRequest(HttpResponseHandler<GetMidasOfferIdResponse> handler) {
        super("/sandbox/get_midas_offerid", GetMidasOfferIdResponse.class, handler);
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        String appId = YSDKSystem.getInstance().getQQAppId();
        // A null app id is sent as an empty string rather than being put into the map as null.
        params.put("appid", appId == null ? "" : appId);
        params.put("pkg", SandboxConfig.getPackageName());
        params.put("session_type", SandboxConfig.getSessionType());
        params.put("session_id", SandboxConfig.getSessionId());
    }
}
