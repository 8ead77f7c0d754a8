/*
 * In dev mode, reports a configuration error when the WeChat app id is empty.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/** Dev-mode check of the WeChat login configuration. */
public class WXUserModuleSelfCheck {
    public static void checkSDKConfig() {
        // The check goes through YSDKTextUtils.ckIsEmpty, and the message names ysdkconf.ini as
        // the place to set the id.
        if (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getWXAppId())) {
            BaseModuleSelfCheck.printConfigErrorInfo("WX_APP_ID is not set in ysdkconf.ini");
        }
    }
}
