/*
 * Holds one set of login info passed in as JSON by setLoginInfo, and turns it into a login
 * notification or a login record on request. A fresh setLoginInfo clears the logged-in flag, and
 * only a successful login() sets it again. Validity depends on a non-empty open id, a matching
 * platform number and, unless skipped, an unexpired "expire" time. The parse, the check and the
 * record read share one lock.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud-game free login: the host hands over a login it already holds, as JSON
 * {"platform", "openid", "access_token", "pay_token", "expire" (seconds since the epoch)}.
 */
public class FreeLoginUserModule extends Module {
    private static final String LOG_TAG = "YSDK_FREE_LOGIN";
    private UserListener mUserListener;
    /**
     * Platform number as sent in the JSON, compared with ePlatform.val() values; it is 0 when the
     * key is absent.
     */
    private int mPlatform;
    private String mOpenId;
    private String mAccessToken;
    private String mPayToken;
    /**
     * Expiry in seconds since the epoch. When "expire" is missing it is 0, which is always in the
     * past, so the info reads as expired.
     */
    private long mExpire;
    private boolean mHasLogin;

    public FreeLoginUserModule() {
        this.name = "user_free_login";
    }

    void setUserListener(UserListener listener) {
        mUserListener = listener;
    }

    /** New info starts a new session: it counts as a login once login() has used it. */
    synchronized void setLoginInfo(String loginInfo) {
        mHasLogin = false;
        try {
            JSONObject json = new JSONObject(loginInfo);
            mPlatform = json.optInt("platform");
            mOpenId = json.optString("openid");
            mAccessToken = json.optString("access_token");
            mPayToken = json.optString("pay_token");
            mExpire = json.optLong("expire");
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "bad login info " + e.getMessage());
            // Only the open id is cleared, which is enough to make every validity check fail. The
            // other fields keep whatever an earlier call set.
            mOpenId = null;
        }
    }

    /** Info for this platform is held; with checkExpire it must also not have expired. */
    synchronized boolean isLoginInfoVaild(int platform, boolean checkExpire) {
        // A null or empty open id, or info for another platform, is never valid, whatever the
        // expiry.
        if (mOpenId == null || mOpenId.isEmpty() || platform != mPlatform) {
            return false;
        }
        return !checkExpire || !isExpired();
    }

    private boolean isExpired() {
        // Compares whole seconds, so expiry happens on the exact second. For example, with mExpire
        // 1700 and a clock of 1700500 ms, the check is 1700 >= 1700 and the info is expired.
        return System.currentTimeMillis() / 1000 >= mExpire;
    }

    boolean isHasLogin() {
        return mHasLogin;
    }

    /**
     * Does nothing, and sends no notification, unless the info matches this platform and has not
     * expired. The record it sends comes from getLoginRecord, so it carries ret 0 and the tokens.
     */
    void login(ePlatform platform) {
        if (!isLoginInfoVaild(platform.val(), true)) {
            Logger.w(LOG_TAG, "no valid login info for " + platform.platformStr());
            return;
        }
        UserLoginRet ret = getLoginRecord();
        ret.setLoginType(0);
        mHasLogin = true;
        if (mUserListener != null) {
            mUserListener.OnLoginNotify(ret);
        }
    }

    void loginWithLaunchRecord() {
        // Logs in with the platform stored in the info, so the platform check in login always
        // matches and only the open id and expiry can still fail.
        login(ePlatform.getEnum(mPlatform));
    }

    /** The held login: ret 0, or ret 1, flag 3100 once its tokens have expired. */
    synchronized UserLoginRet getLoginRecord() {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = mPlatform;
        ret.open_id = mOpenId;
        if (isExpired()) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "free login info expired";
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "free login";
        }
        // The access token's type is 3 for WeChat and 1 otherwise, and the pay token is added as
        // type 2. For example, a WX login with both tokens yields two tokens of types 3 and 2.
        addToken(ret, mPlatform == ePlatform.WX.val() ? 3 : 1, mAccessToken);
        addToken(ret, 2, mPayToken);
        return ret;
    }

    /**
     * Empty tokens are left out, so a record can hold zero, one or two tokens. Every token added
     * shares the one expiry time.
     */
    private void addToken(UserLoginRet ret, int type, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        UserToken token = new UserToken();
        token.type = type;
        token.value = value;
        token.expiration = mExpire;
        ret.token.add(token);
    }
}
