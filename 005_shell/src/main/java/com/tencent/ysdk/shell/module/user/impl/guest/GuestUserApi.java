/*
 * A lazily built singleton that looks up the guest module in ModuleManager on first use, caches
 * it, and forwards login, logout, listener and record calls to it. Without the module,
 * getLoginRecord still returns a record with ret 1 and flag 3100.
 */
package com.tencent.ysdk.shell.module.user.impl.guest;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * Forwards to the "user_guest" module. Without it, calls only log and the record reads as not
 * logged in.
 */
public class GuestUserApi {
    private static final String TAG = "YSDK_LOGIN_GUEST";
    /**
     * Volatile so the double-checked creation publishes a fully built instance.
     */
    private static volatile GuestUserApi instance;
    private GuestUserModule module;

    private GuestUserApi() {
    }

    /**
     * Checked before and inside the lock so that concurrent first calls create only one instance.
     */
    public static GuestUserApi getInstance() {
        if (instance == null) {
            synchronized (GuestUserApi.class) {
                if (instance == null) {
                    instance = new GuestUserApi();
                }
            }
        }
        return instance;
    }

    public void setUserListener(UserListener listener) {
        GuestUserModule guest = getModule();
        if (guest != null) {
            guest.setUserListener(listener);
        }
    }

    public void login() {
        GuestUserModule guest = getModule();
        if (guest != null) {
            guest.login();
        }
    }

    public void logout() {
        GuestUserModule guest = getModule();
        if (guest != null) {
            guest.logout();
        }
    }

    /**
     * This fallback has no platform set, unlike the module's own not-logged-in record, which sets
     * Guest.
     */
    public UserLoginRet getLoginRecord() {
        GuestUserModule guest = getModule();
        if (guest != null) {
            return guest.getLoginRecord();
        }
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "guest module not loaded";
        return ret;
    }

    /**
     * Repeats the lookup and warning on every call until the module is found; after that the
     * cached reference is reused.
     */
    private GuestUserModule getModule() {
        if (module == null) {
            Module m = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER_GUEST);
            if (m instanceof GuestUserModule) {
                module = (GuestUserModule) m;
            } else {
                Logger.w(TAG, "guest module not loaded");
            }
        }
        return module;
    }
}
