package com.tencent.ysdk.shell.module.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Told of every login result (and of logout) inside the SDK, before the game's listener runs.
 */
public interface UserInnerLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
