package com.tencent.ysdk.shell.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.UserInterface;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

/**
 * The timer login: while a QQ or WeChat user is logged in, checks (and refreshes) the stored
 * tokens every period, or at once when asked to run early.
 */
public class UserTask extends BaseTask {
    private static final long PERIOD_MILLIS = 20 * 60 * 1000L;

    public UserTask() {
        super("YSDKAutoLogin", PERIOD_MILLIS);
    }

    @Override
    public void run() {
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_USER);
        if (!(module instanceof UserInterface)) {
            return;
        }
        ePlatform platform = ((UserInterface) module).getLoginPlatform();
        if (platform == ePlatform.QQ) {
            QQUserApi.getInstance().loginWithLocalRecord(true);
        } else if (platform == ePlatform.WX) {
            WXUserApi.getInstance().loginWithLocalRecord(true);
        }
    }
}
