/*
 * Builds the first-login request for the path /user/wx_first_login, answered as a
 * WXUserLoginResponse. The constructor stores the three values, and fillParams later copies them
 * into the request parameters.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/** Exchanges the code from WeChat's authorisation for an open id and tokens. */
public class WXUserFirstLoginRequest extends YSDKRequest<WXUserLoginResponse> {
    private final String grantType;
    private final String code;
    private final int ticket;

    public WXUserFirstLoginRequest(String grantType, String code, int ticket,
                                   HttpResponseHandler<WXUserLoginResponse> handler) {
        super("/user/wx_first_login", WXUserLoginResponse.class, handler);
        this.grantType = grantType;
        this.code = code;
        this.ticket = ticket;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // Null strings go out as empty values instead of being left out, so both keys are present
        // on every call. The ticket is sent as decimal text, so 42 becomes "42".
        params.put("grantType", grantType == null ? "" : grantType);
        params.put("code", code == null ? "" : code);
        params.put("ticket", String.valueOf(ticket));
    }
}
