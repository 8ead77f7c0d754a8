package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;

/** A QQ login with its tokens; expiries are in seconds since the epoch. */
public class QQUserLoginRet extends UserLoginRet {
    public String access_token = "";
    public long access_token_expire = 0;
    public String pay_token = "";
    public long pay_token_expire = 0;
    public String pf_key = "";
    public String nick_name = "";
    /** The server's own error flag, when the login failed there. */
    public int errorCode = 0;
    /** 1 for a first login of this account, else 0. */
    private int userType = 0;

    public QQUserLoginRet() {
        platform = ePlatform.QQ.val();
    }

    public int getUserType() {
        return userType;
    }

    /** Flag 1200 (real name not registered) still means valid tokens, so it reads as a login. */
    public void parseQQLoginResponse(QQUserCheckResponse response) {
        boolean valid = response.ret == 0 || response.flag == 1200;
        ret = valid ? 0 : response.ret;
        flag = valid ? 0 : response.flag;
        msg = response.msg;
        errorCode = response.flag;
        userType = response.first;
        if (!response.nickName.isEmpty()) {
            nick_name = response.nickName;
        }
    }
}
