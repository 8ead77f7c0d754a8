/*
 * A lazily built singleton that looks up the free-login module in ModuleManager on first use,
 * caches it, and forwards each call to it. When the module is not registered, setters do nothing,
 * the two checks return false, and getLoginRecord returns a not-logged-in record with ret 1 and
 * flag 3100. onActivityResult is the entry for login info returned by another activity; it routes
 * the "loginInfo" extra into setLoginInfo.
 */
package com.tencent.ysdk.shell.module.user.impl.freelogin;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * Forwards to the "user_free_login" module. Without it there is no free-login info.
 */
public class FreeLoginUserApiImpl {
    static final String EXTRA_LOGIN_INFO = "loginInfo";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FreeLoginUserApiImpl instance;
    private FreeLoginUserModule module;

    private FreeLoginUserApiImpl() {
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls still create
     * only one instance.
     */
    public static FreeLoginUserApiImpl getInstance() {
        if (instance == null) {
            synchronized (FreeLoginUserApiImpl.class) {
                if (instance == null) {
                    instance = new FreeLoginUserApiImpl();
                }
            }
        }
        return instance;
    }

    public void setUserListener(UserListener listener) {
        FreeLoginUserModule m = getModule();
        if (m != null) {
            m.setUserListener(listener);
        }
    }

    public void setLoginInfo(String loginInfo) {
        FreeLoginUserModule m = getModule();
        if (m != null) {
            m.setLoginInfo(loginInfo);
        }
    }

    public boolean isHasLogin() {
        FreeLoginUserModule m = getModule();
        return m != null && m.isHasLogin();
    }

    /** Expired info counts for neither the login nor the login record. */
    public boolean isLoginInfoVaild(int platform) {
        return isLoginInfoVaild(platform, true);
    }

    public boolean isLoginInfoVaild(int platform, boolean checkExpire) {
        FreeLoginUserModule m = getModule();
        return m != null && m.isLoginInfoVaild(platform, checkExpire);
    }

    public void login(ePlatform platform) {
        FreeLoginUserModule m = getModule();
        if (m != null) {
            m.login(platform);
        }
    }

    /**
     * Uses the same ret 1, flag 3100 shape the module gives for expired info, so callers cannot
     * tell "not loaded" from "expired" by these fields.
     */
    public UserLoginRet getLoginRecord() {
        FreeLoginUserModule m = getModule();
        if (m != null) {
            return m.getLoginRecord();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        return ret;
    }

    public void loginWithLaunchRecord() {
        FreeLoginUserModule m = getModule();
        if (m != null) {
            m.loginWithLaunchRecord();
        }
    }

    /** Takes login info handed back in a result's "loginInfo" extra. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent, a missing extra and an empty string all return false and leave any
        // held info unchanged.
        String loginInfo = data == null ? null : data.getStringExtra(EXTRA_LOGIN_INFO);
        if (loginInfo == null || loginInfo.isEmpty()) {
            return false;
        }
        setLoginInfo(loginInfo);
        return true;
    }

    /**
     * While the module is absent, every call repeats the lookup and logs a warning. Once found,
     * the reference is cached and never looked up again.
     */
    private FreeLoginUserModule getModule() {
        if (module == null) {
            Module m = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_FREE_LOGIN);
            if (m instanceof FreeLoginUserModule) {
                module = (FreeLoginUserModule) m;
            } else {
                Logger.w("YSDK_FREE_LOGIN", "free login module not loaded");
            }
        }
        return module;
    }
}
