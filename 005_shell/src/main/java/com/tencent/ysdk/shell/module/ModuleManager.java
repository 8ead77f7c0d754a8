/*
 * Process-wide registry that creates the SDK's feature modules by name and caches them. A static
 * table maps each module name to its class. loadModuleByName skips names that are empty or already
 * loaded, runs a configuration check, and then creates the class through reflection, calls its
 * init and stores it. init loads a fixed starting set, and getModuleByName loads any other module
 * the first time it is asked for. checkModuleConfig runs self-checks only in dev mode and only on
 * the modules loaded so far. The activity lifecycle hooks have empty bodies.
 */
package com.tencent.ysdk.shell.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;
import com.tencent.ysdk.shell.module.bugly.impl.BuglyModule;
import com.tencent.ysdk.shell.module.h5game.H5GameModule;
import com.tencent.ysdk.shell.module.icon.impl.IconModule;
import com.tencent.ysdk.shell.module.immersiveicon.impl.ImmersiveIconModule;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftModule;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModule;
import com.tencent.ysdk.shell.module.pay.impl.PayModule;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.report.impl.HaboReportModule;
import com.tencent.ysdk.shell.module.share.impl.ShareModule;
import com.tencent.ysdk.shell.module.stat.impl.StatModule;
import com.tencent.ysdk.shell.module.user.impl.UserModule;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserModule;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserModule;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserModule;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {
    public final static String YSDK_MODULE_NAME_USER_QQ = "user_qq";
    public final static String YSDK_MODULE_NAME_USER_WX = "user_wx";
    public final static String YSDK_MODULE_NAME_USER_GUEST = "user_guest";
    public final static String YSDK_MODULE_NAME_FREE_LOGIN = "user_free_login";
    public final static String YSDK_MODULE_NAME_USER = "user";
    public final static String YSDK_MODULE_NAME_STAT = "stat";
    public final static String YSDK_MODULE_NAME_BUGLY = "bugly";
    public final static String YSDK_MODULE_NAME_PAY = "pay";
    public final static String YSDK_MODULE_NAME_REAL_NAME = "realName";
    public final static String YSDK_MODULE_NAME_REPORT = "report";
    public final static String YSDK_MODULE_NAME_ICON = "icon";
    public final static String YSDK_MODULE_NAME_IMMERSIVE_ICON = "immersiveIcon";
    public final static String YSDK_MODULE_NAME_LAUNCH_GIFT = "launchGift";
    public final static String YSDK_MODULE_NAME_MSGBOX = "msgBox";
    public final static String YSDK_MODULE_NAME_SHARE ="share";
    public final static String YSDK_MODULE_NAME_H5GAME = "h5game";
    public final static String YSDK_MODULE_NAME_ANTI_ADDICTION = "antiAddiction";
    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile ModuleManager instance = null;

    private static final String LOG_TAG = "ModuleManager";

    /**
     * Loaded modules keyed by name; registerModule never stores a null value.
     */
    private final HashMap<String, Module> mModules = new HashMap<>();

    /**
     * Name-to-class table filled once in the static block; loadModuleByName looks up classes only
     * here.
     */
    private static final HashMap<String, Class<?>> name2ClassName = new HashMap<>();

    public static ModuleManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating a manager.
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    static {
        name2ClassName.put(YSDK_MODULE_NAME_USER_QQ, QQUserModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_USER_WX, WXUserModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_USER_GUEST, GuestUserModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_FREE_LOGIN, FreeLoginUserModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_USER, UserModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_STAT, StatModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_REPORT, HaboReportModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_BUGLY, BuglyModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_PAY, PayModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_REAL_NAME, RealNameApi.class);
        name2ClassName.put(YSDK_MODULE_NAME_ICON, IconModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_IMMERSIVE_ICON, ImmersiveIconModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_LAUNCH_GIFT, LaunchGiftModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_MSGBOX, MsgBoxModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_SHARE, ShareModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_H5GAME, H5GameModule.class);
        name2ClassName.put(YSDK_MODULE_NAME_ANTI_ADDICTION, AntiAddictModule.class);
    }

    private ModuleManager() {

    }

    public void init() {
        // Six modules load eagerly in this order. The QQ, WX and pay modules are not in this list
        // and load only when requested through getModuleByName.
        loadModuleByName(YSDK_MODULE_NAME_STAT);
        loadModuleByName(YSDK_MODULE_NAME_MSGBOX);
        loadModuleByName(YSDK_MODULE_NAME_USER_GUEST);
        loadModuleByName(YSDK_MODULE_NAME_USER);
        loadModuleByName(YSDK_MODULE_NAME_H5GAME);
        loadModuleByName(YSDK_MODULE_NAME_ICON);
    }

    public void onPause(final Activity activity) {

    }

    public void onStop(final Activity activity) {

    }

    public void onRestart(final Activity activity) {

    }

    public void onResume(final Activity activity) {

    }

    public void onDestroy(final Activity activity) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns a cached module or tries to load it now. It returns null when checkModuleIsNeeded
     * rejects the module or when instantiation throws one of the caught exceptions. A rejected
     * module is not cached, so each later call tries again and shows the same tip again.
     */
    public Module getModuleByName(final String moduleName) {
        Module module = mModules.get(moduleName);
        // 没有,临时加一下
        if (module == null) {
            loadModuleByName(moduleName);
            module = mModules.get(moduleName);
        }
        return module;
    }

    private void registerModule(final String moduleName, Module module) {
        if (module == null) {
            return;
        }
        // When both names are null there is no key, so the module is dropped.
        if (module.name == null && moduleName == null) {
            return;
        }
        // The caller's name wins over module.name. Callers in this class always pass the requested
        // name, so modules are stored under the same key getModuleByName looks up.
        final String name = moduleName != null ? moduleName : module.name;
        mModules.put(name, module);
    }

    private void loadModuleByName(final String moduleName) {
        Logger.d(LOG_TAG, "loadModuleByName " + moduleName);

        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // This repeats the check in getModuleByName so that init and getModuleByName never create
        // a second instance of a module that is already loaded.
        if (mModules.containsKey(moduleName) && mModules.get(moduleName) != null) {
            Logger.d(LOG_TAG, "moduleName is exist = " + moduleName);
            return;
        }
        final Class<?> moduleClassName = name2ClassName.get(moduleName);
        loadModuleByClassName(moduleName, moduleClassName);
    }

    private void loadModuleByClassName(final String moduleName,
                                       final Class<?> moduleClassName) {
        try {
            // Needs a public no-argument constructor for newInstance. init runs before
            // registering, so a module whose init throws is never stored.
            if (checkModuleIsNeeded(moduleName)) {
                Object object = moduleClassName.newInstance();
                if (object instanceof Module) {
                    Module module = (Module) object;
                    module.init();
                    registerModule(moduleName, module);
                }
            }
        } catch (InstantiationException e) {
            // Failures are only printed; the module stays unregistered and getModuleByName returns
            // null for it.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private boolean checkModuleIsNeeded(final String moduleName) {
        // Only the QQ, WX and pay modules are gated. Each needs its id from YSDKSystem, and a
        // missing id shows a tip and blocks loading. Every other name passes.
        if (moduleName.equals(YSDK_MODULE_NAME_USER_QQ)) {
            final String qqAppId = YSDKSystem.getInstance().getQQAppId();
            if (YSDKTextUtils.ckIsEmpty(qqAppId)) {
                UserTips.showQQModuleNotGoodTips();
                return false;
            }
        } else if (moduleName.equals(YSDK_MODULE_NAME_USER_WX)) {
            final String wxAppId = YSDKSystem.getInstance().getWXAppId();
            if (YSDKTextUtils.ckIsEmpty(wxAppId)) {
                UserTips.showWXModuleNotGoodTips();
                return false;
            }
        } else if (moduleName.equals(YSDK_MODULE_NAME_PAY)) {
            final String offerId = YSDKSystem.getInstance().getOfferId();
            if (YSDKTextUtils.ckIsEmpty(offerId)) {
                UserTips.showPayModuleNotGoodTips();
                return false;
            }
        }
        return true;
    }

    public void checkModuleConfig() {
        // Self-checks run only in dev mode; other builds just log.
        if (YSDKSystem.getInstance().isDev()) {
            try {
                // 开始运行时自检提示
                UserTips.showStartSelfCheck();

                // 第一步,通用校验
                YSDKBasicSelfCheck.checkBasicInfo();

                // 第二步,各个模块正确性校验
                for (Map.Entry<String, Module> entry : mModules.entrySet()) {
                    Module module = entry.getValue();
                    // Only modules already in mModules are checked; modules that were never
                    // requested are skipped.
                    module.selfCheck();
                }
                // 主动自查完成
                UserTips.showEndSelfCheck();
            } catch (Exception e) {
                // An exception from any step stops the remaining module checks and skips the
                // end-of-check tip.
                e.printStackTrace();
            }
        } else {
            Logger.d("YSDK is using release domain");
        }
    }
}
