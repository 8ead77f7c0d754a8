/*
 * Defines the user-info request for the path /user/wx_userinfo. It passes the path, the
 * WXUserInfoResponse type, the open id, the access token and the handler to UserInfoRequest, and
 * adds nothing of its own.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.module.user.impl.UserInfoRequest;

/** Asks the backend for a WeChat user's person info. */
public class WXUserInfoRequest extends UserInfoRequest<WXUserInfoResponse> {

    public WXUserInfoRequest(String openId, String accessToken, HttpResponseHandler<WXUserInfoResponse> handler) {
        super("/user/wx_userinfo", WXUserInfoResponse.class, openId, accessToken, handler);
    }
}
