package com.tencent.ysdk.shell.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * How a login ends after the anti-addiction rules of its answer were checked.
 */
public interface LoginAntiAddictCallBack {
    /** The account is not real-named and may play as a visitor. */
    void onVisitorLogin();

    /** The login must be asked again with this visitor switch. */
    void onRequestLogin(int visitorSwitch);

    /** A check made after the register window still found no real name. */
    void onRealNameCheckFailed();

    /** The account must register its real name first. */
    void onRegisterRealName();

    /** The login carries an instruction, which went to the game's listener. */
    void onExecuteInstruction(AntiAddictRet instruction);
}
