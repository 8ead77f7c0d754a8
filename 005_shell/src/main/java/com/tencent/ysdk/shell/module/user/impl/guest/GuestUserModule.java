/*
 * Runs guest login as one asynchronous request keyed by the device's QImei. The answer is handled
 * in onLoginResponse, which reports success or failure to the listener. Only a success replaces
 * the kept record, which getLoginRecord copies out and logout clears.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;

/**
 * Guest login: the backend gives this device's guest account, which is kept as the login record
 * until logout.
 */
public class GuestUserModule extends Module {
    private static final String LOG_TAG = "YSDK_LOGIN_GUEST";
    private UserListener mUserListener;
    /**
     * Set only by a successful login and cleared only by logout, so a failed login leaves an
     * earlier guest login in place.
     */
    private UserLoginRet mLoginRet;

    public GuestUserModule() {
        this.name = "user_guest";
    }

    void setUserListener(UserListener listener) {
        mUserListener = listener;
    }

    void login() {
        Logger.d(LOG_TAG, "guest login");
        // Returns at once; the outcome comes later through onLoginResponse and the listener.
        YSDKServer.getInstance().doRequest(new GuestLoginRequest(DeviceUtils.getQImei(),
                new HttpResponseHandler<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {
                        onLoginResponse(response);
                    }
                }));
    }

    private void onLoginResponse(GuestLoginResponse response) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.Guest.val();
        ret.msg = response.msg;
        // Only a backend ret of 0 counts as a login. Any other value gives ret 1 and passes the
        // backend's flag on to the listener.
        if (response.ret == 0) {
            ret.ret = 0;
            ret.flag = 0;
            ret.open_id = response.openId;
            mLoginRet = ret;
        } else {
            ret.ret = 1;
            ret.flag = response.flag;
        }
        ret.setLoginType(0);
        Logger.d(LOG_TAG, "guest login ret " + ret.ret + " , flag " + ret.flag);
        if (mUserListener != null) {
            // The listener gets a copy, so changes it makes cannot reach the kept record.
            mUserListener.OnLoginNotify(new UserLoginRet(ret));
        }
    }

    void logout() {
        mLoginRet = null;
    }

    /** A copy of the kept record, or ret 1, flag 3100 when no guest is logged in. */
    UserLoginRet getLoginRecord() {
        if (mLoginRet != null) {
            // A copy again, so callers cannot alter the kept record.
            return new UserLoginRet(mLoginRet);
        }
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.Guest.val();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "guest not login";
        return ret;
    }
}
