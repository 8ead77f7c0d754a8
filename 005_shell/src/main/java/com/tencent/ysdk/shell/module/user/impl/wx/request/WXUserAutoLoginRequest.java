/*
 * Sends a stored WeChat login to "/user/wx_login" and parses the answer as WXUserLoginResponse.
 * The request carries the ticket, the open id, both tokens, the registration channel, checkAtk and
 * the visitor switch. All fields except visitorSwitch are fixed at construction; visitorSwitch can
 * be set afterwards through its setter.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/**
 * Logs in with stored WeChat tokens: checkAtk 1 checks the access token, 0 refreshes it with the
 * refresh token.
 */
public class WXUserAutoLoginRequest extends YSDKRequest<WXUserLoginResponse> {
    private final int ticket;
    private final String openId;
    private final String accessToken;
    private final String refreshToken;
    private final String regChannel;
    private final int checkAtk;
    /**
     * Sent as 0 unless setVisitorSwitch is called before the request goes out.
     */
    private int visitorSwitch = 0;

    public WXUserAutoLoginRequest(int ticket, String openId, String accessToken, String refreshToken,
                                  String regChannel, int checkAtk, HttpResponseHandler<WXUserLoginResponse> handler) {
        super("/user/wx_login", WXUserLoginResponse.class, handler);
        this.ticket = ticket;
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.regChannel = regChannel;
        this.checkAtk = checkAtk;
    }

    /** The login type the anti-addiction step asked for on a re-check. */
    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("ticket", String.valueOf(ticket));
        // Null strings are sent as "", so each of the seven parameters is always present.
        params.put("openid", openId == null ? "" : openId);
        params.put("access_token", accessToken == null ? "" : accessToken);
        params.put("refresh_token", refreshToken == null ? "" : refreshToken);
        params.put("regChannel", regChannel == null ? "" : regChannel);
        // Sent as a decimal string, "1" or "0" in the two uses the class comment describes.
        params.put("checkAtk", String.valueOf(checkAtk));
        params.put("visitorSwitch", String.valueOf(visitorSwitch));
    }
}
