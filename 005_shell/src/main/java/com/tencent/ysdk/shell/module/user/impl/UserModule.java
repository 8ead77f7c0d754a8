/*
 * Routes login, wakeup and relation results from the QQ, WX, Guest and free-login user APIs to the
 * game. init gives each API its own listener. That listener normalizes the API's flag with a map*
 * method, updates mLoginPlatform and the "YSDKAutoLogin" timer task, then calls notifyLogin,
 * notifyWakeup or notifyRelation. Those post a Message to HandlerInUI, which calls the game's
 * UserListener, or UserNativeListener when none is set, on the looper YSDKSystem returns for 0.
 * handleIntent records the launch platform and a pending wakeup login type, which the next
 * onResume acts on and then clears; init must run first because it creates mUiHandler.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKPlayer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.UserInterface;
import com.tencent.ysdk.shell.module.user.UserNativeListener;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered under the module name "user"; all state is per instance, while the platform APIs it
 * drives are singletons reached through getInstance.
 */
public class UserModule extends Module implements UserInterface {
    public static final String LOG_TAG = "YSDK.UserModule";
    /**
     * Game-facing listener; when null, every async notify falls back to UserNativeListener's
     * static methods instead.
     */
    private UserListener mUserListener = null;
    /**
     * Created in init; every notify method posts through it, so calling them before init would
     * find it null.
     */
    private android.os.Handler mUiHandler = null;

    /**
     * Message codes that HandlerInUI.handleMessage switches on; each must stay distinct and be
     * paired with the matching msg.obj type.
     */
    private static final int MSG_NOTIFY_LOGIN = 1;
    private static final int MSG_NOTIFY_WAKEUP = 2;
    private static final int MSG_NOTIFY_RELATION = 3;
    /**
     * Platform of the current or most recent login; set eagerly by login, on success by the QQ, WX
     * and Guest listeners, and from any non-null result in notifyLogin. getLoginRecord,
     * checkWakeUpLoginType and loginWithLaunchRecord read it.
     */
    private ePlatform mLoginPlatform = ePlatform.None;
    /**
     * Set only by handleIntent, and only when the QQ or WX API recognizes the intent.
     */
    private ePlatform mLaunchPlatform = ePlatform.None;
    /** Set by the first handleIntent (the launch platform, or None), and null until then. */
    private ePlatform mStartPlatForm = null;
    /**
     * Pending wakeup decision read by onResume: only 103002 triggers loginWithLaunchRecord.
     * onResume and switchUser both reset it to 103004, so it acts at most once per intent.
     */
    private int mWakeUpLoginType = 103001;

    public UserModule() {
        this.name = "user";
    }


    @Override
    public void init() {
        super.init();
        Logger.d(LOG_TAG, "UserModule init start");
        // Notifications are re-posted to this looper, so the game listener runs on its thread
        // whatever thread the platform API called back on.
        Looper uiLooper = YSDKSystem.getInstance().getLooper(0);
        mUiHandler = new HandlerInUI(uiLooper);
        // One listener per API lets each platform's flags go through that platform's own mapping
        // before the shared notify path.
        GuestUserApi.getInstance().setUserListener(new GuestUserListenerImp());
        FreeLoginUserApiImpl.getInstance().setUserListener(new FreeLoginListenerImp());
        QQUserApi.getInstance().setUserListener(new QQUserListenerImp());
        WXUserApi.getInstance().setUserListener(new WXUserListenerImp());
        Logger.d(LOG_TAG, "UserModule init end：" + mLoginPlatform.platformStr());
    }

    private class HandlerInUI extends Handler {

        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Any other what value is ignored; the casts below depend on the sender pairing what
            // with the right obj type.
            switch (msg.what) {
                case MSG_NOTIFY_LOGIN:
                    UserLoginRet loginRet = (UserLoginRet) msg.obj;
                    notifyLoginAsync(loginRet);
                    break;
                case MSG_NOTIFY_WAKEUP:
                    WakeupRet wakeupRet = (WakeupRet) msg.obj;
                    notifyWakeupAsync(wakeupRet);
                    break;
                case MSG_NOTIFY_RELATION:
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    notifyRelationAsync(relationRet);
                    break;
            }
        }
    }


    @Override
    public void notifyLoginAsync(UserLoginRet userLoginRet) {
        Logger.d(LOG_TAG, "notifyLoginAsync start " + userLoginRet.toString());
        Logger.d("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        UserTips.showLoginNotifyTips();
        if (mUserListener != null) {
            mUserListener.OnLoginNotify(userLoginRet);
            Logger.d(LOG_TAG, "mUserListener.OnLoginNotify");
        } else {
            // With no Java listener, the native bridge is tried; an UnsatisfiedLinkError means no
            // native side is bound, so the result is dropped after a warning.
            try {
                UserNativeListener.OnLoginNotify(userLoginRet);
                Logger.d(LOG_TAG, "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError error) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.d(LOG_TAG, "notifyLoginAsync finished");
    }

    /**
     * Same delivery order as notifyLoginAsync: tips, then the game listener, else the native
     * bridge, with a link error only logged.
     */
    private void notifyWakeupAsync(WakeupRet wakeupRet) {
        Logger.d(LOG_TAG, "notifyWakeupAsync start " + wakeupRet.toString());
        UserTips.showWakeupNotifyTips();
        Logger.d("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (mUserListener != null) {
            mUserListener.OnWakeupNotify(wakeupRet);
            Logger.d(LOG_TAG, "mUserListener.OnWakeupNotify");
        } else {
            try {
                UserNativeListener.OnWakeupNotify(wakeupRet);
                Logger.d(LOG_TAG, "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError error) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.d(LOG_TAG, "notifyWakeupAsync finished");
    }

    /**
     * Same delivery order as the other async notifies; only flag is logged, not the whole result.
     */
    private void notifyRelationAsync(UserRelationRet userRelationRet) {
        Logger.d("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger.d(LOG_TAG, "notifyRelationAsync start " + userRelationRet.flag);
        UserTips.showRelationNotifyTips();
        if (mUserListener != null) {
            mUserListener.OnRelationNotify(userRelationRet);
            Logger.d(LOG_TAG, "mUserListener.OnRelationNotify");
        } else {
            try {
                UserNativeListener.OnRelationNotify(userRelationRet);
                Logger.d(LOG_TAG, "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError error) {
                Logger.w("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.d(LOG_TAG, "notifyRelationAsync finished");
    }

    /**
     * A null result is replaced by a synthetic failure (ret 1, flag -1) so listeners always
     * receive an object. A non-null one updates mLoginPlatform from its platform field, overriding
     * whatever the platform listener set.
     */
    private void notifyLogin(UserLoginRet userLoginRet) {
        if (null == userLoginRet) {
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = -1;
            userLoginRet.msg = "notify game login ret is null";
        } else {
            mLoginPlatform = ePlatform.getEnum(userLoginRet.platform);
        }
        Logger.d("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + userLoginRet.ret);
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_NOTIFY_LOGIN;
        msg.obj = userLoginRet;
        // The game listener gets the result later on the handler thread, but the inner listeners
        // below are called right away on the current thread, so they may see it first.
        mUiHandler.sendMessage(msg);
        notifyLoginToInnerLoginListener(userLoginRet);
    }

    private void notifyWakeup(WakeupRet wakeupRet) {
        // Wakeup flags are mapped here rather than in the listeners; e.g. 103003 becomes 3303
        // before posting. A null result is posted unmapped.
        if (null != wakeupRet) {
            wakeupRet.flag = mapWakeupRetFlag(wakeupRet.flag);
        }
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_NOTIFY_WAKEUP;
        msg.obj = wakeupRet;
        mUiHandler.sendMessage(msg);
    }

    private void notifyRelation(UserRelationRet userRelationRet) {
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_NOTIFY_RELATION;
        msg.obj = userRelationRet;
        mUiHandler.sendMessage(msg);

        // Only a successful (ret 0) result with info_type 1 caches the first person's openId,
        // nickName and pictureMiddle in YSDKPlayer. Any exception, such as firstElement on an
        // empty collection, is printed and swallowed so posting is unaffected.
        if (0 == userRelationRet.ret && 1 == userRelationRet.info_type) {
            try {
                PersonInfo personInfo = userRelationRet.persons.firstElement();
                YSDKPlayer.getInstance().setPlayerInfo(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps QQ flags first, so the switch sees normalized values; e.g. an incoming 101001 becomes
     * 3100 and takes the failure branch.
     */
    private class QQUserListenerImp implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            userLoginRet.flag = mapQQUserFlag(userLoginRet.flag);
            switch (userLoginRet.flag) {
                case 0:
                    mLoginPlatform = ePlatform.QQ;
                    // On success a UserTask is added to TaskManager; any failure removes the task
                    // named "YSDKAutoLogin" instead.
                    TaskManager.getInstance().addTask(new UserTask());
                    break;
                default:
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }
            notifyLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            notifyWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            userRelationRet.flag = mapRelationRetFlag(userRelationRet.flag);
            notifyRelation(userRelationRet);
        }
    }

    /**
     * Free-login results always remove the "YSDKAutoLogin" task and never add one. mLoginPlatform
     * is not set here; notifyLogin takes it from the result's platform field.
     */
    private class FreeLoginListenerImp implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            userLoginRet.flag = mapFreeLoginFlag(userLoginRet.flag);
            Logger.d("YSDK_LOGIN", "UserModule#OnLoginNotify>>>flag:" + userLoginRet.flag);
            TaskManager.getInstance().removeTask("YSDKAutoLogin");
            notifyLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            notifyWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            userRelationRet.flag = mapRelationRetFlag(userRelationRet.flag);
            notifyRelation(userRelationRet);
        }
    }

    /**
     * Guest success records the Guest platform; unlike QQ and WX, the timer task is removed
     * whether or not login succeeded.
     */
    private class GuestUserListenerImp implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            userLoginRet.flag = mapGuestUserFlag(userLoginRet.flag);
            switch (userLoginRet.flag) {
                case 0:
                    mLoginPlatform = ePlatform.Guest;
                    break;
                default:
                    break;
            }
            TaskManager.getInstance().removeTask("YSDKAutoLogin");
            notifyLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            notifyWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            userRelationRet.flag = mapRelationRetFlag(userRelationRet.flag);
            notifyRelation(userRelationRet);
        }
    }

    /**
     * Mirrors the QQ listener, with WX flag mapping and the WX platform recorded on success.
     */
    private class WXUserListenerImp implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            userLoginRet.flag = mapWXUserFlag(userLoginRet.flag);
            switch (userLoginRet.flag) {
                case 0:
                    mLoginPlatform = ePlatform.WX;
                    TaskManager.getInstance().addTask(new UserTask());
                    break;
                default:
                    TaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }
            notifyLogin(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            notifyWakeup(wakeupRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            userRelationRet.flag = mapRelationRetFlag(userRelationRet.flag);
            notifyRelation(userRelationRet);
        }
    }

    /**
     * Keeps 0, 1001, 1004, 1005, 3101 and 3103 unchanged, turns 3100, 101001 and 101002 into 3100,
     * and anything else into 1002. For example, 101002 gives 3100 and 42 gives 1002; the initial
     * 3100 is always overwritten by the switch.
     */
    private int mapQQUserFlag(int inFlag) {

        int outFlag = 3100;

        switch (inFlag) {
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3101:
            case 3103:
                //透传上来的错误码
                outFlag = inFlag;
                break;
            case 3100:
                outFlag = 3100;
                break;
            case 101001:
            case 101002:
                outFlag = 3100;
                break;
            default:
                outFlag = 1002;
                break;
        }
        return outFlag;
    }

    /**
     * Checks run in order: the success set (0, 102001, 102002) gives 0, the pass-through set keeps
     * the flag, and the invalid set (102003, 3100) gives 3100. Anything else becomes 2004, so
     * 1001, which QQ passes through, becomes 2004 here.
     */
    int mapWXUserFlag(int inFlag) {
        int outFlag = 0;
        if (isSucc(inFlag)) {
            outFlag = 0;
        } else if (isReturnSourceFlag(inFlag)) {
            outFlag = inFlag;
        } else if (isTokenInvalid(inFlag)) {
            outFlag = 3100;
        } else {
            outFlag = 2004;
        }
        return outFlag;
    }

    private boolean isSucc(int inFlag) {
        return inFlag == 0 || inFlag == 102001 || inFlag == 102002;
    }

    private boolean isReturnSourceFlag(int inFlag) {
        return inFlag == 2000 || inFlag == 2001 ||
                inFlag == 2002 || inFlag == 2003 ||
                inFlag == 3101 || inFlag == 3103;
    }

    private boolean isTokenInvalid(int inFlag) {
        return inFlag == 102003 || inFlag == 3100;
    }

    /**
     * Keeps 0, 3100 and 3103; any other guest flag, such as 3101, collapses to 3000.
     */
    private int mapGuestUserFlag(int inFlag) {
        int outFlag = 3100;
        switch (inFlag) {
            case 0:
                //登陆成功，透传上来的错误码
                outFlag = 0;
                break;
            case 3100:
                outFlag = 3100;
                break;
            case 3103:
                outFlag = 3103;
                break;
            default:
                //统一错误码，游客登陆失败
                outFlag = 3000;
                break;
        }
        return outFlag;
    }

    /**
     * Keeps 0 and 3100; any other free-login flag becomes 3104. Both login results and
     * getLoginRecord use it.
     */
    private int mapFreeLoginFlag(int flag) {
        int ret = 3104;
        switch (flag) {
            case 0:
                ret = 0;
                break;
            case 3100:
                ret = 3100;
                break;
            default:
                ret = 3104;
                break;
        }
        return ret;
    }

    /**
     * Only 0 and 3201 survive; every other relation flag becomes -1, so callers cannot tell other
     * error causes apart.
     */
    private int mapRelationRetFlag(int inFlag) {
        int outFlag = -1;
        Logger.d("mapRelationRetFlag:" + inFlag);
        switch (inFlag) {
            case 0:
            case 3201:
                //透传上来的错误码
                outFlag = inFlag;
                break;
            default:
                outFlag = -1;
                break;
        }
        Logger.d("mapRelationRetFlag:" + outFlag);
        return outFlag;
    }

    /**
     * Turns the 103xxx wakeup types produced by handleIntent into game-facing codes: 103001 gives
     * 3301, 103002 and 103004 give 3302, 103003 gives 3303, and unknown values give 3301.
     */
    private int mapWakeupRetFlag(int inFlag) {
        int outFlag = 3301;
        Logger.d("mapWakeupRetFlag:" + inFlag);
        switch (inFlag) {
            case 103001:
                outFlag = 3301;
                break;
            case 103002:
            case 103004:
                outFlag = 3302;
                break;
            case 103003:
                outFlag = 3303;
                break;
            default:
                outFlag = 3301;
                break;
        }
        Logger.d("mapWakeupRetFlag:" + outFlag);

        return outFlag;
    }

    @Override
    public void login(ePlatform platform) {
        if ( platform.val() == ePlatform.WX.val() && SandboxConfig.isSandboxEnv() ) {
            Map<String, Object> extra = new HashMap<String, Object>();
            extra.put("packageName", SandboxConfig.getPackageName());
            PipeSender.getInstance().sendIPCEvent(303, extra);
            notifyLoginUnSupport();
        } else if (platform.val() == ePlatform.QQ.val() && SandboxConfig.isSandboxEnv()
                && !FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(platform.val())) {
            PipeSender.getInstance().sendIPCEvent(401, null);
            notifyNoLoginInfo();
        } else {
            // Uses the two-argument validity check with true, while the sandbox branch above and
            // getLoginRecord use the one-argument form.
            if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(platform.val(), true)) {
                FreeLoginUserApiImpl.getInstance().login(platform);
                mLoginPlatform = platform;
            } else if (platform == ePlatform.QQ) {
                QQUserApi.getInstance().login();
                mLoginPlatform = ePlatform.QQ;
            } else if (platform == ePlatform.WX) {
                WXUserApi.getInstance().login();
                mLoginPlatform = ePlatform.WX;
            } else if (platform == ePlatform.Guest) {
                GuestUserApi.getInstance().login();
                mLoginPlatform = ePlatform.Guest;
            } else {
                // For None or any unsupported platform nothing is sent to listeners, so the game
                // gets no login callback.
                Logger.d(LOG_TAG, "bad platform id");
            }
        }
    }

    @Override
    public void localLogin() {
        loginWithLocalRecord(false);
    }


    /**
     * Goes through notifyLogin, so the game and inner listeners both see ret 1 with flag 5002.
     */
    private void notifyLoginUnSupport() {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 5002;
        ret.msg = "wx login is not support in sandbox";
        notifyLogin(ret);
    }

    private void notifyNoLoginInfo() {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 5001;
        ret.msg = "sandbox login info not found";
        notifyLogin(ret);
    }


    @Override
    public void autoLogin() {
        boolean isAuto = Config.isSwitchEnabled("YSDK_AUTO_LOGIN_SWITCH", true);
        if (isAuto) {
            loginWithLocalRecord(true);
        } else {
            Logger.d(LOG_TAG, "ysdk auto login has been closed!");
        }
    }

    @Override
    public void logout() {
        Logger.d(LOG_TAG, "logout");
        GuestUserApi.getInstance().logout();
        UserLoginRet userLoginRet = new UserLoginRet();
        userLoginRet.setLoginType(3);
        userLoginRet.ret = 1;
        userLoginRet.flag = 3100;
        userLoginRet.msg = "user logout";
        notifyLoginToInnerLoginListener(userLoginRet);
    }

    /**
     * A null or empty list from UserApi does nothing; otherwise each listener is called in list
     * order on the caller's thread.
     */
    private void notifyLoginToInnerLoginListener(UserLoginRet userLoginRet) {
        if (null != UserApi.getInnerLoginListener() && UserApi.getInnerLoginListener().size() > 0) {
            for (UserInnerLoginListener listener : UserApi.getInnerLoginListener()) {
                if (YSDKSystem.getInstance().isDebug()) {
                    Logger.d(LOG_TAG, listener.getClass().toString());
                }
                listener.OnLoginNotify(userLoginRet);
            }
        }
    }

    @Override
    public UserLoginRet getLoginRecord() {
        UserLoginRet userLoginRet = null;
        if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
            userLoginRet = FreeLoginUserApiImpl.getInstance().getLoginRecord();
            userLoginRet.flag = mapFreeLoginFlag(userLoginRet.flag);
            return userLoginRet;
        }

        if (mLoginPlatform == ePlatform.QQ) {
            userLoginRet = QQUserApi.getInstance().getLoginRecord();
            userLoginRet.flag = mapQQUserFlag(userLoginRet.flag);
        } else if (mLoginPlatform == ePlatform.WX) {
            userLoginRet = WXUserApi.getInstance().getLoginRecord();
            userLoginRet.flag = mapWXUserFlag(userLoginRet.flag);
        } else if (mLoginPlatform == ePlatform.Guest) {
            userLoginRet = GuestUserApi.getInstance().getLoginRecord();
            userLoginRet.flag = mapGuestUserFlag(userLoginRet.flag);
        } else {
            Logger.d(LOG_TAG, "login platform is null");
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 3100;
        }
        return userLoginRet;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger.d("YSDK_DOCTOR", "OK-setUserListener");
        this.mUserListener = userListener;
        autoLoginByYSDK();
        Logger.d(LOG_TAG, "mUserListener = " + this.mUserListener.toString());
    }

    /**
     * One-shot guard, set only after YSDKApi.autoLogin has actually been called.
     */
    private boolean hadAutoLoginByYSDK = false;

    /**
     * Each check returns early without setting the guard, so a later setUserListener call retries
     * once the system is initialized and auto login is enabled.
     */
    private void autoLoginByYSDK() {
        if (this.hadAutoLoginByYSDK) {
            return;
        }
        if (!YSDKSystem.getInstance().isInit()) {
            return;
        }
        if (!YSDKSystem.getInstance().isAutoLoginByYSDK()) {
            return;
        }
        if (null == this.mUserListener) {
            return;
        }
        Logger.d("YSDK_LOGIN", "autologinByYSDK");
        YSDKApi.autoLogin();
        this.hadAutoLoginByYSDK = true;
        return;
    }

    @Override
    public String getRegisterChannelId() {
        UserLoginRet loginRet = getLoginRecord();
        return loginRet.getRegChannel();
    }

    /**
     * Returns 103001 right away when neither platform is known. Records are read for
     * mLoginPlatform, not the launch platform, so for Guest, or a launch with no prior login, both
     * stay null and the result is 103001.
     */
    private int checkWakeUpLoginType() {
        if (mLoginPlatform == ePlatform.None && mLaunchPlatform == ePlatform.None) {
            return 103001;
        }
        UserLoginRet localLoginRet = null;
        UserLoginRet launchLoginRet = null;
        if (mLoginPlatform == ePlatform.QQ) {
            localLoginRet = QQUserApi.getInstance().getLoginRecord();
            launchLoginRet = QQUserApi.getInstance().getLaunchRecord();
        } else if (mLoginPlatform == ePlatform.WX) {
            localLoginRet = WXUserApi.getInstance().getLoginRecord();
            launchLoginRet = WXUserApi.getInstance().getLaunchRecord();
        }
        // A record counts as valid only when it exists and its open_id is non-empty according to
        // ckIsEmpty.
        boolean localVaild = (localLoginRet != null) && !YSDKTextUtils.ckIsEmpty(localLoginRet.open_id);
        boolean launchVaild = (launchLoginRet != null) && !YSDKTextUtils.ckIsEmpty(launchLoginRet.open_id);
        boolean sameUser = localVaild && launchVaild && localLoginRet.open_id.equals(launchLoginRet.open_id);
        Logger.d(LOG_TAG, "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);
        return getWakeUpLoginType(localVaild, launchVaild, sameUser);
    }

    /**
     * Decision table: local and launch with different users gives 103003, the same user gives
     * 103002, local only gives 103004, launch only gives 103002, and neither gives 103001.
     */
    private int getWakeUpLoginType(boolean localVaild, boolean launchVaild, boolean sameUser) {
        int loginType;
        if (localVaild) {
            if (launchVaild) {
                if (!sameUser) {
                    loginType = 103003;
                } else {
                    loginType = 103002;
                }
            } else {
                loginType = 103004;
            }
        } else {
            if (launchVaild) {
                loginType = 103002;
            } else {
                loginType = 103001;
            }
        }
        return loginType;
    }

    @Override
    public void handleIntent(Intent intent) {
        Logger.d("YSDK_DOCTOR", "handleIntent");
        WakeupRet wakeupRet = null;
        if (null != intent && intent.getExtras() != null) {
            Logger.d("YSDK_DOCTOR", intent);
            wakeupRet = QQUserApi.getInstance().handleIntent(intent);
            if (null == wakeupRet) {
                Logger.d(LOG_TAG, "qq login handle intent is null");
                wakeupRet = WXUserApi.getInstance().handleIntent(intent);
            }
            if (null == wakeupRet) {
                Logger.w(LOG_TAG, "wx handleIntent ret is null");
                if (null == mStartPlatForm) {
                    mStartPlatForm = ePlatform.None;
                }
                Logger.d("YSDK_LOGIN_CORE", "qq wx not handle intent");
                mWakeUpLoginType = 103004;
                return;
            }
            Logger.d(LOG_TAG, wakeupRet.toString());
            mLaunchPlatform = ePlatform.getEnum(wakeupRet.platform);
            // Only the first recognized launch becomes the start platform; later intents update
            // mLaunchPlatform but leave it alone.
            if (null == mStartPlatForm) {
                mStartPlatForm = mLaunchPlatform;
            }
        } else {
            Logger.d(LOG_TAG, "not start from special platform, local login");
            Logger.d("YSDK_LOGIN_CORE", "local login");
            if (null == mStartPlatForm) {
                mStartPlatForm = ePlatform.None;
            }
            mWakeUpLoginType = 103004;
            return;
        }

        int loginType = 103001;
        // 103004 and 103002 from the platform API are used directly; any other flag is recomputed
        // from the local and launch records. For example, a 103003 whose open_ids match becomes
        // 103002, and the game sees 3302.
        if (103004 == wakeupRet.flag || 103002 == wakeupRet.flag) {
            loginType = wakeupRet.flag;
            notifyWakeup(wakeupRet);
        } else {
            loginType = checkWakeUpLoginType();
            wakeupRet.flag = loginType;
            notifyWakeup(wakeupRet);
        }
        // loginType holds the unmapped 103xxx value, so onResume's comparison with 103002 still
        // works after notifyWakeup has rewritten wakeupRet.flag to a 33xx code.
        mWakeUpLoginType = loginType;
        Logger.d("YSDK_LOGIN_CORE", "login from special platform " + mLaunchPlatform.name() + " , loginType " + loginType);
        Logger.d(LOG_TAG, "mWakeUpLoginType:" + mWakeUpLoginType);
    }


    @Override
    public ePlatform getLoginPlatform() {
        return mLoginPlatform;
    }

    @Override
    public ePlatform getLaunchPlatform() {
        return mLaunchPlatform;
    }

    @Override
    public ePlatform getStartPlatform() {
        // Called before any handleIntent, it fixes the start platform as None, so a launch handled
        // later is no longer recorded as the start.
        if (null == mStartPlatForm) {
            mStartPlatForm = ePlatform.None;
        }
        return mStartPlatForm;
    }

    /**
     * Writes diagnostic log lines only; isAuto appears only in the first line, and a Guest
     * platform adds two more.
     */
    private void loginWithLocalRecord(boolean isAuto) {
        Logger.w("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAuto);

        if (mLoginPlatform == ePlatform.Guest) {
            Logger.d("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger.d("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
        }
    }


    /**
     * Free-login info for mLoginPlatform takes precedence. A QQ or WX launch logs in with its record,
     * and any other case reports ret 1, flag 3100.
     */
    private void loginWithLaunchRecord() {
        // The free-login check uses mLoginPlatform, while the branches below use mLaunchPlatform.
        if (FreeLoginUserApiImpl.getInstance().isLoginInfoVaild(mLoginPlatform.val())) {
            FreeLoginUserApiImpl.getInstance().loginWithLaunchRecord();
        } else if (mLaunchPlatform == ePlatform.WX) {
            Logger.d("YSDK_LOGIN_CORE", "wx login with record");
            WXUserApi.getInstance().loginWithLaunchRecord();
        } else if (mLaunchPlatform == ePlatform.QQ) {
            QQUserApi.getInstance().loginWithLaunchRecord();
        } else {
            UserLoginRet userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            userLoginRet.flag = 3100;
            notifyLogin(userLoginRet);
        }
    }


    @Override
    public void onResume(Activity activity) {
        Logger.d("YSDK_DOCTOR", "onResume:" + mWakeUpLoginType);
        Logger.d("YSDK_LOGIN_CORE", "onResume login type " + mWakeUpLoginType);
        // Only 103002, a launch record to use, causes a login here; 103001, 103003 and 103004 need
        // no action at resume.
        switch (mWakeUpLoginType) {
            case 103002:
                loginWithLaunchRecord();
                break;
            default:
                break;
        }
        //只在onResume生效
        mWakeUpLoginType = 103004;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent is logged only in dev mode.
        if (YSDKSystem.getInstance().isDev()) {
            Logger.d("YSDK_DOCTOR", data);
        }
        // Results are forwarded to the QQ and free-login APIs, each whatever the other returns; WX
        // and Guest do not receive them.
        boolean result = QQUserApi.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:" + result);
        result = FreeLoginUserApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger.d("YSDK_DOCTOR", "QQLogin onActivityResult:" + result);
    }

    @Override
    public boolean switchUser(boolean switchToLaunchUser) {
        if (switchToLaunchUser) {
            loginWithLaunchRecord();
        } else {
            loginWithLocalRecord(false);
        }
        mWakeUpLoginType = 103004;

        return true;
    }


    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener) {
        Logger.d(LOG_TAG, "queryUserInfo");
        if (platform == ePlatform.QQ) {
            QQUserApi.getInstance().queryUserInfo(userRelationListener);
        } else if (platform == ePlatform.WX) {
            WXUserApi.getInstance().queryUserInfo(userRelationListener);
        }
    }

    @Override
    public Object getPlatformObject(ePlatform platform) {
        Logger.d(LOG_TAG, "getPlatformObject:" + platform.pfStr());
        if (platform == ePlatform.QQ) {
            return QQUserApi.getInstance().getQQApi();
        } else if (platform == ePlatform.WX) {
            return WXUserApi.getInstance().getWXApi();
        }
        Logger.d(LOG_TAG, "bad request platformid ");
        return null;
    }
}
