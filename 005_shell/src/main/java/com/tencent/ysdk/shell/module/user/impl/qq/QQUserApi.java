/*
 * Routes QQ account calls (login variants, logout, stored login and launch records, listener
 * registration, intent and activity-result handling, user-info queries) through a process-wide
 * singleton to the module registered under "user_qq". Each public method first resolves that
 * module through getOrLoadUserInnerInterface and then forwards the call. If no module is found, it
 * logs a notice built by CommonUtils.getCommonNotifyMsg and returns a fallback: nothing, null,
 * false, or a failed login record. The module reference is cached after the first successful
 * lookup, while a failed lookup is retried on every call.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.Intent;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

/**
 * User Inner Interface For QQ
 */
@YSDKSupportVersion(value = "1.0.0")
public class QQUserApi {

	private static final String TAG = "YSDK.QQApi";
	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built instance to other
	 * threads.
	 */
	private static volatile QQUserApi instance = null;
	/**
	 * Cached "user_qq" module; null until a lookup succeeds, and never cleared once set.
	 */
	private UserInnerInterface userInnerInterfaceImp;

	private QQUserApi() {

	}

	/**
	 * The unsynchronized null test keeps later calls lock-free, and the second test inside the
	 * lock stops two threads that both saw null from each creating an instance.
	 */
	public static QQUserApi getInstance() {
		if (instance == null) {
			synchronized (QQUserApi.class) {
				if (instance == null) {
					instance = new QQUserApi();
				}
			}
		}
		return instance;
	}

	public void login() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			Logger.d(" YSDK_LOGIN_QQ", "login");
			userInnerInterface.login();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("login"));
		}
	}

	public void loginWithLocalRecord(boolean isAuto) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			Logger.d(" YSDK_LOGIN_QQ", "local login");
			userInnerInterface.loginWithLocalRecord(isAuto);
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
		}
	}

	public void loginWithLaunchRecord() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.loginWithLaunchRecord();
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
		}
	}

	public void logout() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.logout();
		} else {
			Logger.d(" YSDK_LOGIN_QQ", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}

	/**
	 * Unlike getLaunchRecord, this never returns null when the module is missing; it builds a
	 * record so callers can read ret and flag directly.
	 */
	public UserLoginRet getLoginRecord() {
		UserLoginRet ret = null;

		UserInnerInterface userInterface = getOrLoadUserInnerInterface();
		if (userInterface != null) {
			ret = userInterface.getLoginRecord();
		} else {
			// Fallback record with ret 1 and flag 1005; unlike the other methods, this path writes
			// no log.
			ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = 1005;
		}
		return ret;
	}

	public UserLoginRet getLaunchRecord() {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			return userInnerInterface.getLaunchRecord();
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
			return null;
		}
	}

	public void setUserListener(UserListener listener) {
		Logger.d(TAG, "setUserListener");
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.setUserListener(listener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}

	public WakeupRet handleIntent(Intent intent) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			return userInnerInterface.handleIntent(intent);
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("handleIntent"));
			return null;
		}
	}

	public void queryUserInfo(UserRelationListener listener) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			userInnerInterface.queryUserInfo(listener);
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}

	/**
	 * Yields null both when the module is missing and when its platform object is not a Tencent
	 * instance.
	 */
	public Tencent getQQApi() {
		Object platformObject = null;
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			platformObject = userInnerInterface.getPlatformObject();
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("getQQApi"));
		}

		if (platformObject instanceof Tencent) {
			return (Tencent) platformObject;
		}

		return null;
	}

	/**
	 * Returns false when no module can be loaded.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		UserInnerInterface userInnerInterface = getOrLoadUserInnerInterface();
		if (userInnerInterface != null) {
			return userInnerInterface.onActivityResult(requestCode, resultCode,
					data);
		} else {
			Logger.d(" YSDK_LOGIN_QQ",
					CommonUtils.getCommonNotifyMsg("onActivityResult"));
			return false;
		}
	}

	/**
	 * Returns the cached module if set. Otherwise it asks ModuleManager for "user_qq" and caches
	 * the result only if it implements UserInnerInterface, so a missing or wrong-typed module
	 * returns null and is looked up again on the next call.
	 */
	private UserInnerInterface getOrLoadUserInnerInterface() {
		if (userInnerInterfaceImp != null) {
			return userInnerInterfaceImp;
		}

		ModuleManager moduleManager = ModuleManager.getInstance();
		if (moduleManager != null) {
			Module module = moduleManager.getModuleByName("user_qq");
			Logger.d(TAG, "user_qq");
			// instanceof also rejects a null module, so no separate null check is needed.
			if (module instanceof UserInnerInterface) {
				userInnerInterfaceImp = (UserInnerInterface) module;
			}
		}

		return userInnerInterfaceImp;
	}

}
