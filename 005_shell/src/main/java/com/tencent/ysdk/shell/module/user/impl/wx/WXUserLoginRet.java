package com.tencent.ysdk.shell.module.user.impl.wx;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

/** A WeChat login with its tokens; expiries are in seconds since the epoch. */
public class WXUserLoginRet extends UserLoginRet {
    public String access_token = "";
    public long access_token_expire = 0;
    public String refresh_token = "";
    public long refresh_token_expire = 0;
    /** The code from WeChat's authorisation, exchanged for tokens by a first login. */
    public String wx_code = "";
    public String nick_name = "";
    /** The server's own error flag, when the login failed there. */
    public int errorCode = 0;
    /** 1 for a first login of this account, else 0. */
    private int userType = 0;

    public WXUserLoginRet() {
        platform = ePlatform.WX.val();
    }

    public int getUserType() {
        return userType;
    }

    /** Takes the answer's result and, when it carries them, the new tokens. */
    public void parseWXLoginResponse(WXUserLoginResponse response) {
        ret = response.ret;
        flag = response.flag;
        msg = response.msg;
        errorCode = response.flag;
        userType = response.first;
        if (!response.openid.isEmpty()) {
            open_id = response.openid;
        }
        long now = System.currentTimeMillis() / 1000;
        if (!response.accessToken.isEmpty()) {
            access_token = response.accessToken;
            access_token_expire = now + response.accessTokenExpiresIn;
        }
        if (!response.refreshToken.isEmpty()) {
            refresh_token = response.refreshToken;
            refresh_token_expire = now + response.refreshTokenExpiresIn;
        }
        if (!response.nickName.isEmpty()) {
            nick_name = response.nickName;
        }
    }
}
