/*
 * In dev mode, reports a configuration error when the QQ app id is empty.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;

/** Dev-mode check of the QQ login configuration. */
public class QQUserModuleSelfCheck {
    public static void checkSDKConfig() {
        // The check goes through YSDKTextUtils.ckIsEmpty, and the message names ysdkconf.ini as
        // the place to set the id.
        if (YSDKTextUtils.ckIsEmpty(YSDKSystem.getInstance().getQQAppId())) {
            BaseModuleSelfCheck.printConfigErrorInfo("QQ_APP_ID is not set in ysdkconf.ini");
        }
    }
}
