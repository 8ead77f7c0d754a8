/*
 * Single shared gateway to the user module. Each call resolves the "user" module through
 * ModuleManager, caches it once it is found, and forwards to it; while the module is missing,
 * calls only log. Separately, it keeps a static list of inner login listeners that other code
 * reads through getInnerLoginListener.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards every call to the "user" module. Without it, calls only log, and the login record
 * reads as not logged in (ret 1, flag 3100).
 */
public class UserApi {
    private static final String TAG = "YSDK.UserApi";
    private static volatile UserApi instance;
    /**
     * Copy-on-write, so listeners can be added while another thread iterates the list.
     */
    private static final List<UserInnerLoginListener> sInnerLoginListeners = new CopyOnWriteArrayList<>();
    private UserInterface userInterface;

    private UserApi() {
    }

    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    /** Adds a listener; each registered one is told of every login result. */
    public static void setUserInnerLoginListener(UserInnerLoginListener listener) {
        // Null and an already-registered listener are ignored, so a listener appears in the list
        // only once.
        if (listener != null && !sInnerLoginListeners.contains(listener)) {
            sInnerLoginListeners.add(listener);
        }
    }

    public static List<UserInnerLoginListener> getInnerLoginListener() {
        // Returns the live list, not a copy; adding to it directly skips the null and duplicate
        // checks.
        return sInnerLoginListeners;
    }

    public void setUserListener(UserListener listener) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.setUserListener(listener);
        }
    }

    public void login(ePlatform platform) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.login(platform);
        }
    }

    public void logout() {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.logout();
        }
    }

    public UserLoginRet getLoginRecord() {
        UserInterface user = getUserInterface();
        if (user != null) {
            return user.getLoginRecord();
        }
        // Fallback record, built fresh on each call: ret 1, flag 3100 and a message, with every
        // other field at UserLoginRet's defaults.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "user module not loaded";
        return ret;
    }

    public void onPause(Activity activity) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.onResume(activity);
        }
    }

    public void handleIntent(Intent intent) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.handleIntent(intent);
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserInterface user = getUserInterface();
        if (user != null) {
            user.queryUserInfo(platform, listener);
        }
    }

    private UserInterface getUserInterface() {
        // Only a found module is cached; while it is missing, each call looks it up again and logs
        // a warning, so a module registered later is still picked up.
        if (userInterface == null) {
            Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER);
            if (module instanceof UserInterface) {
                userInterface = (UserInterface) module;
            } else {
                Logger.w(TAG, "user module not loaded");
            }
        }
        return userInterface;
    }
}
