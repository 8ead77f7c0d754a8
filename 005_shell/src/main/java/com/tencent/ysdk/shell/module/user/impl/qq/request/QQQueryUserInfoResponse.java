package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;

import org.json.JSONObject;

/** A QQ user's person info; null when the answer holds none. */
public class QQQueryUserInfoResponse extends YSDKResponse {
    public PersonInfo info;

    @Override
    protected void parseBody(JSONObject json) {
        info = UserInnerPersonInfo.fromJson(json.optJSONObject("info"));
    }
}
