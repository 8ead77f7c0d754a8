/*
 * Contract the "user" module implements; UserApi finds the module by name in ModuleManager and
 * casts it to this type. Through UserApi, this code reaches only setUserListener, login, logout,
 * getLoginRecord, onPause, onResume, handleIntent and queryUserInfo.
 */
package com.tencent.ysdk.shell.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

/**
 * The "user" module: login on every platform, the login record and the game's listener.
 */
public interface UserInterface {
    void notifyLoginAsync(UserLoginRet ret);

    void login(ePlatform platform);

    void localLogin();

    void autoLogin();

    void logout();

    UserLoginRet getLoginRecord();

    void setUserListener(UserListener listener);

    String getRegisterChannelId();

    void handleIntent(Intent intent);

    ePlatform getLoginPlatform();

    ePlatform getLaunchPlatform();

    ePlatform getStartPlatform();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean switchUser(boolean switchToLaunchUser);

    void queryUserInfo(ePlatform platform, UserRelationListener listener);

    Object getPlatformObject(ePlatform platform);
}
