package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONObject;

/**
 * A person's info as the SDK keeps it: from a user-info answer or from the stored login record.
 */
public class UserInnerPersonInfo extends PersonInfo {

    public UserInnerPersonInfo(String openId, String nickName, String pictureMiddle) {
        this.openId = openId;
        this.nickName = nickName;
        this.pictureMiddle = pictureMiddle;
    }

    /** The person of a user-info answer, or null when the answer holds none. */
    public static UserInnerPersonInfo fromJson(JSONObject user) {
        return user == null ? null
                : new UserInnerPersonInfo(user.optString("openid"), user.optString("nick_name"), user.optString("picture"));
    }
}
