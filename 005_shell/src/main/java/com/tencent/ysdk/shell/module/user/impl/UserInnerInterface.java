/*
 * Declares the calls a single platform login module answers: several ways to start a login (fresh,
 * from memory, from a local record, from the launch record), logout, listener registration, reads
 * of the launch and login records, a user-info query, and hand-off of intents and activity
 * results.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * One login platform's module ("user_qq", "user_wx"), driven by UserModule through its API class.
 */
public interface UserInnerInterface {
    void login();

    void loginWithMemory();

    /**
     * UserTask's periodic run calls this with true for the QQ and WeChat modules.
     */
    void loginWithLocalRecord(boolean isAuto);

    void loginWithLaunchRecord();

    void logout();

    void setUserListener(UserListener listener);

    UserLoginRet getLaunchRecord();

    void queryUserInfo(UserRelationListener listener);

    UserLoginRet getLoginRecord();

    WakeupRet handleIntent(Intent intent);

    Object getPlatformObject();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
