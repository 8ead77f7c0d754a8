package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/** Asks the backend for a QQ user's person info. */
public class QQQureyUserInfoRequest extends YSDKRequest<QQQueryUserInfoResponse> {
    private final String openId;
    private final String accessToken;

    public QQQureyUserInfoRequest(String openId, String accessToken, HttpResponseHandler<QQQueryUserInfoResponse> handler) {
        super("/user/qq_userinfo", QQQueryUserInfoResponse.class, handler);
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("openid", openId == null ? "" : openId);
        params.put("access_token", accessToken == null ? "" : accessToken);
    }
}
