/*
 * Gives the rest of the shell one lazily created instance, through which every anti-addiction call
 * passes to the AntiAddictModule that ModuleManager holds under its anti-addiction name. The
 * instance keeps no state: each method fetches the module and hands over its arguments and result
 * unchanged. Rules of call order, such as starting the game timer before background and foreground
 * calls, therefore belong to the module.
 */
package com.tencent.ysdk.shell.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

/**
 * The shell's entry to the anti-addiction module ("antiAddiction" of ModuleManager).
 */
public class AntiAddictionApi {
    /**
     * Declared volatile so that the double-checked creation below publishes a fully built instance
     * to other threads.
     */
    private static volatile AntiAddictionApi instance;

    public static AntiAddictionApi getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionApi.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new AntiAddictionApi();
                }
            }
        }
        return instance;
    }

    private AntiAddictionApi() {
    }

    private AntiAddictModule module() {
        // Looked up on every call rather than cached, and cast to the module type.
        return (AntiAddictModule) ModuleManager.getInstance()
                .getModuleByName(ModuleManager.YSDK_MODULE_NAME_ANTI_ADDICTION);
    }

    public void setAntiAddictGameStart() {
        module().setGameStart();
    }

    public void setGameBackground() {
        module().setGameBackground();
    }

    public void resetGameStartFromBackground() {
        module().resetGameStartFromBackground();
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        module().setAntiAddictListener(listener);
    }

    public void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        module().setAntiRegisterWindowCloseListener(listener);
    }

    public void reportAntiAddictExecute(AntiAddictRet instruction, long executeTime) {
        module().reportAntiAddictExecute(instruction, executeTime);
    }

    public void setAntiAddictLogEnable(boolean enable) {
        module().setLogEnable(enable);
    }

    public boolean isVisitorState() {
        return module().isVisitorState();
    }

    public boolean checkAntiAddictionLoginRules(Object judgeLoginData, Object visitorLoginData,
                                                LoginAntiAddictCallBack callBack, boolean isCheckRealName) {
        // Returns the module's answer: true when one of the callback's methods was called.
        return module().checkAntiAddictionLoginRules(judgeLoginData, visitorLoginData, callBack, isCheckRealName);
    }

    public void onRegisterWindowClose() {
        module().onRegisterWindowClose();
    }
}
