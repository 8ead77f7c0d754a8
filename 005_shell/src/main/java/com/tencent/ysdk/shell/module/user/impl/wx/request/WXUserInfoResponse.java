package com.tencent.ysdk.shell.module.user.impl.wx.request;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;

import org.json.JSONObject;

/** A WeChat user's person info; null when the answer holds none. */
public class WXUserInfoResponse extends YSDKResponse {
    public PersonInfo userInfo;

    @Override
    protected void parseBody(JSONObject json) {
        userInfo = UserInnerPersonInfo.fromJson(json.optJSONObject("userInfo"));
    }
}
