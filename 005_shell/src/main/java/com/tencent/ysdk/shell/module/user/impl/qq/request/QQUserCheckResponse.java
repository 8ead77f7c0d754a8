package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/**
 * The token check: flag 0 ok, 1200 real name not registered, 100000/100101/100102/-65 token errors;
 * first is 1 for an account's first login; the two login data go to the anti-addiction rules.
 */
public class QQUserCheckResponse extends YSDKResponse {
    public int first = 0;
    public String nickName = "";
    public JSONObject judgeLoginData;
    public JSONObject visitorLoginData;

    @Override
    protected void parseBody(JSONObject json) {
        first = json.optInt("first");
        nickName = json.optString("nick_name");
        judgeLoginData = json.optJSONObject("judgeLoginData");
        visitorLoginData = json.optJSONObject("visitorLoginData");
    }
}
