/*
 * Requests a QQ user's person info by open id and access token from the "/user/qq_userinfo" path.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.user.impl.UserInfoRequest;

/** Asks the backend for a QQ user's person info. */
public class QQQureyUserInfoRequest extends UserInfoRequest<QQQueryUserInfoResponse> {

    public QQQureyUserInfoRequest(String openId, String accessToken, HttpResponseHandler<QQQueryUserInfoResponse> handler) {
        // The shared UserInfoRequest base holds the open id and token; the answer is parsed as
        // QQQueryUserInfoResponse.
        super("/user/qq_userinfo", QQQueryUserInfoResponse.class, openId, accessToken, handler);
    }
}
