package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/** Asks the backend for a WeChat user's person info. */
public class WXUserInfoRequest extends YSDKRequest<WXUserInfoResponse> {
    private final String openId;
    private final String accessToken;

    public WXUserInfoRequest(String openId, String accessToken, HttpResponseHandler<WXUserInfoResponse> handler) {
        super("/user/wx_userinfo", WXUserInfoResponse.class, handler);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("openid", openId == null ? "" : openId);
        params.put("access_token", accessToken == null ? "" : accessToken);
    }
}
