package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/**
 * A WeChat login answer: the open id, the (new) tokens with their lifetimes in seconds, first = 1
 * for an account's first login, and the two login data for the anti-addiction rules.
 */
public class WXUserLoginResponse extends YSDKResponse {
    public String openid = "";
    public String accessToken = "";
    public long accessTokenExpiresIn = 0;
    public String refreshToken = "";
    public long refreshTokenExpiresIn = 0;
    public String nickName = "";
    public int first = 0;
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    @Override
    protected void parseBody(JSONObject json) {
        openid = json.optString("openid");
        accessToken = json.optString("access_token");
        accessTokenExpiresIn = json.optLong("access_token_expires_in");
        refreshToken = json.optString("refresh_token");
        refreshTokenExpiresIn = json.optLong("refresh_token_expires_in");
        nickName = json.optString("nick_name");
        first = json.optInt("first");
        judgeLoginData = json.optJSONObject("judgeLoginData");
        visitorLoginData = json.optJSONObject("visitorLoginData");
    }
}
