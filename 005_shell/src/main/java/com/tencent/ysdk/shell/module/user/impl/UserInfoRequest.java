/*
 * Base for per-platform person-info requests. A subclass supplies the path and response class.
 * fillParams sends the open id and access token given at construction, each null sent as an empty
 * string.
 */
package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import java.util.Map;

/** Asks the backend for a user's person info on the platform of the path. */
public abstract class UserInfoRequest<T extends YSDKResponse> extends YSDKRequest<T> {
    private final String openId;
    private final String accessToken;

    protected UserInfoRequest(String path, Class<T> responseClass, String openId, String accessToken,
                              HttpResponseHandler<T> handler) {
        super(path, responseClass, handler);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // A subclass that overrides fillParams must call super, or these two parameters are not
        // sent.
        params.put("openid", openId == null ? "" : openId);
        params.put("access_token", accessToken == null ? "" : accessToken);
    }
}
