package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

/** A login result or record. A new one is a failure (ret 1, flag -1) until the login fills it. */
public class UserLoginRet extends BaseRet {
    private static final int TOKEN_QQ_ACCESS = 1;
    private static final int TOKEN_QQ_PAY = 2;
    private static final int TOKEN_WX_ACCESS = 3;

    public String open_id = "";
    public int platform;
    public String reg_channel = "";
    public Vector<UserToken> token = new Vector<UserToken>();
    private int loginType;

    public UserLoginRet() {
    }

    /** Copies the fields of other; a null other leaves the failure defaults. */
    public UserLoginRet(UserLoginRet other) {
        if (other == null) {
            return;
        }
        ret = other.ret;
        flag = other.flag;
        msg = other.msg;
        open_id = other.open_id;
        platform = other.platform;
        reg_channel = other.reg_channel;
        token = new Vector<UserToken>(other.token);
        loginType = other.loginType;
    }

    /** 0 a login by the user, 1 an automatic login, 2 a timed token check, 3 a logout. */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getRegChannel() {
        return reg_channel;
    }

    public String getAccessToken() {
        String value = getToken(TOKEN_QQ_ACCESS);
        return value.isEmpty() ? getToken(TOKEN_WX_ACCESS) : value;
    }

    public String getPayToken() {
        return getToken(TOKEN_QQ_PAY);
    }

    private String getToken(int type) {
        for (UserToken userToken : token) {
            if (userToken.type == type && userToken.value != null) {
                return userToken.value;
            }
        }
        return "";
    }
}
