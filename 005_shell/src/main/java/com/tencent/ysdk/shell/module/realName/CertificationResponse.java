package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/**
 * The real-name state of an account: is_real_name 1 when certified, and its adult_type.
 */
public class CertificationResponse extends YSDKResponse {
    public int isRealName;
    public int adultType;

    @Override
    protected void parseBody(JSONObject json) {
        isRealName = json.optInt("is_real_name", 0);
        adultType = json.optInt("adult_type", 0);
    }
}
