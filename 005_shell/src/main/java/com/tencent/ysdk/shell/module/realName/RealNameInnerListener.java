package com.tencent.ysdk.shell.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * Told how the real-name registration page ended: ret 0 when the account is now real-named.
 */
public interface RealNameInnerListener {
    void OnRegisterRealNameNotify(BaseRet ret);
}
