/*
 * Static entry point the game calls. Each method forwards to a shell singleton: YSDKSystem for
 * setup and intents, UserApi for login, AntiAddictionApi and RealNameApi for their modules, and
 * the pay module looked up by name in ModuleManager. Pay calls and autoLogin look up their module
 * on every call and skip silently when it is not of the expected type, so their listeners are then
 * never called. getLoginRecord is the one method that writes back, copying the shell's record into
 * the caller's object.
 */
package com.tencent.ysdk.api;

import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.UserModule;

import java.util.Vector;

/**
 * The game's entry to the SDK: every call is handed on to the shell.
 */
public class YSDKApi {

    /**
     * The main activity is given as a class name string, not as an instance.
     */
    public static void setMainActivity(String mainActivityClzName) {
        YSDKSystem.getInstance().setMainActivity(mainActivityClzName);
    }

    /**
     * The same as init(true).
     */
    public static void init() {
        YSDKSystem.getInstance().init(true);
    }

    public static void init(boolean autoLoginByYSDK) {
        YSDKSystem.getInstance().init(autoLoginByYSDK);
    }

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    /**
     * autoLogin lives on UserModule rather than UserApi, so the module is fetched by name; if it
     * is absent or of another type, nothing happens.
     */
    public static void autoLogin() {
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER);
        if (module instanceof UserModule) {
            ((UserModule) module).autoLogin();
        }
    }

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    /**
     * Copies the current login record into out.
     */
    public static void getLoginRecord(UserLoginRet out) {
        // Fields are copied one by one into the caller-owned object. The token Vector is a new
        // copy, so changes to out.token leave the record untouched, and a null record.token throws
        // there.
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        out.ret = record.ret;
        out.flag = record.flag;
        out.msg = record.msg;
        out.platform = record.platform;
        out.open_id = record.open_id;
        out.reg_channel = record.reg_channel;
        out.token = new Vector<UserToken>(record.token);
        out.setLoginType(record.getLoginType());
    }

    /** An intent the game was started or woken with (by QQ or WeChat). */
    public static void handleIntent(Intent intent) {
        YSDKSystem.getInstance().handleIntent(intent);
    }

    /**
     * The result comes back through the listener, not as a return value.
     */
    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserApi.getInstance().queryUserInfo(platform, listener);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener) {
        // When no pay module is present, nothing is sent and the listener is never called; every
        // pay method below behaves the same way.
        PayInterface pay = pay();
        if (pay != null) {
            pay.recharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, listener);
        }
    }

    /**
     * The three buyGoods overloads differ in how the goods are described: a PayItem with a key, a
     * token URL, or a parameter object.
     */
    public static void buyGoods(String zoneId, PayItem item, String midasAppkey, byte[] resData,
            boolean isCanChange, String midasExt, String ysdkExtInfo, PayListener listener) {
        PayInterface pay = pay();
        if (pay != null) {
            pay.buyGoods(zoneId, item, midasAppkey, resData, isCanChange, midasExt, ysdkExtInfo, listener);
        }
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData,
            String ysdkExtInfo, PayListener listener) {
        PayInterface pay = pay();
        if (pay != null) {
            pay.buyGoods(zoneId, goodsTokenUrl, isCanChange, resData, ysdkExtInfo, listener);
        }
    }

    public static void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener listener) {
        PayInterface pay = pay();
        if (pay != null) {
            pay.buyGoods(payBuyGoodsPara, listener);
        }
    }

    public static void setPayEnable(boolean payEnable, MsgItem payMsg) {
        PayInterface pay = pay();
        if (pay != null) {
            pay.setPayEnable(payEnable, payMsg);
        }
    }

    /** The "pay" module, or null when it is off (no OFFER_ID). */
    private static PayInterface pay() {
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_PAY);
        // instanceof is false for null, so both a missing module and a module of another type give
        // null.
        return module instanceof PayInterface ? (PayInterface) module : null;
    }

    /**
     * The anti-addiction calls reach the AntiAddictionApi singleton with no module check, unlike
     * the pay calls.
     */
    public static boolean isVisitorState() {
        return AntiAddictionApi.getInstance().isVisitorState();
    }

    public static void setAntiAddictGameStart() {
        AntiAddictionApi.getInstance().setAntiAddictGameStart();
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictionApi.getInstance().setAntiAddictListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictionApi.getInstance().setAntiRegisterWindowCloseListener(listener);
    }

    /**
     * The instruction the game carried out is reported together with the execution time the caller
     * passes.
     */
    public static void reportAntiAddictExecute(AntiAddictRet instruction, long executeTime) {
        AntiAddictionApi.getInstance().reportAntiAddictExecute(instruction, executeTime);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        AntiAddictionApi.getInstance().setAntiAddictLogEnable(enable);
    }

    /**
     * The certification result is delivered through the callback.
     */
    public static void queryCertification(QueryCertificationCallback callback) {
        RealNameApi.getInstance().queryCertification(callback);
    }
}
