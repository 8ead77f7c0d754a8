/*
 * Forwards WeChat account calls through a process-wide singleton to the module registered under
 * "user_wx" and falls back when that module cannot be found. Missing-module notices for login,
 * getLoginRecord, getLaunchRecord and setUserListener are logged at error level, and the rest at
 * debug level. The module reference is cached after the first successful lookup, and failed
 * lookups are retried on each call. getWXApi exposes the module's platform object as an IWXAPI.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;

@YSDKSupportVersion(value = "1.0.0")
public class WXUserApi {

	/**
	 * volatile so the double-checked lock in getInstance sees a fully constructed instance.
	 */
	private static volatile WXUserApi instance;
	/**
	 * Holds the "user_wx" module once found; null until a lookup succeeds.
	 */
	private UserInnerInterface userWXInnerInterfaceImp;
	private static String appId = null;
	private WXUserApi() {

	}

	/**
	 * Lock-free once created; the inner null test stops concurrent first callers from creating two
	 * instances.
	 */
	public static WXUserApi getInstance() {
		if (instance == null) {
			synchronized (WXUserApi.class) {
				if (instance == null) {
					instance = new WXUserApi();
				}
			}
		}
		return instance;
	}

	public void login() {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			Logger.d("YSDK_LOGIN_WX", "wx login");
			innerInterface.login();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("login"));
		}
	}

	/**
	 * When the module is missing, this returns a new UserLoginRet with default field values
	 * instead of null.
	 */
	public UserLoginRet getLoginRecord() {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			return innerInterface.getLoginRecord();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLoginRecord"));
		}
		return new UserLoginRet();
	}

	/**
	 * Returns null, not an empty record, when the module is missing.
	 */
	public UserLoginRet getLaunchRecord() {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			return innerInterface.getLaunchRecord();
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getLaunchRecord"));
			return null;
		}
	}

	/**
	 * 设置登录sdk结果的回调监听器
	 */
	public void setUserListener(UserListener listener) {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			innerInterface.setUserListener(listener);
		} else {
			Logger.e("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("setUserListener"));
		}
	}

	public WakeupRet handleIntent(Intent intent) {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			return innerInterface.handleIntent(intent);
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("handleIntent"));
			return null;
		}
	}

	public void loginWithLocalRecord(boolean isAuto) {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			Logger.d("YSDK_LOGIN_WX", "wx local login");
			innerInterface.loginWithLocalRecord(isAuto);
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLocalRecord"));
		}
	}

	public void loginWithLaunchRecord() {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			innerInterface.loginWithLaunchRecord();
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("loginWithLaunchRecord"));
		}
	}

	public void logout() {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			innerInterface.logout();
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("logout"));
		}
	}

	public void queryUserInfo(UserRelationListener listener) {
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			innerInterface.queryUserInfo(listener);
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("queryUserInfo"));
		}
	}

	/**
	 * Yields null both when the module is missing and when its platform object is not an IWXAPI.
	 */
	public IWXAPI getWXApi() {
		Object platformObject = null;
		UserInnerInterface innerInterface = getOrLoadUserInnerInterface();
		if (innerInterface != null) {
			platformObject = innerInterface.getPlatformObject();
		} else {
			Logger.d("YSDK_LOGIN_WX", CommonUtils.getCommonNotifyMsg("getWXApi"));
		}

		if (platformObject instanceof IWXAPI) {
			return (IWXAPI) platformObject;
		}

		return null;
	}

	/**
	 * Returns the cached module, or else looks up "user_wx" and caches it only if it implements
	 * UserInnerInterface. A null or wrong-typed module leaves the cache empty, so the next call
	 * tries again.
	 */
	private UserInnerInterface getOrLoadUserInnerInterface() {
		if (userWXInnerInterfaceImp != null) {
			return userWXInnerInterfaceImp;
		}

		ModuleManager moduleManager = ModuleManager.getInstance();
		if (moduleManager != null) {
			Module module = moduleManager.getModuleByName("user_wx");
			if (module instanceof UserInnerInterface) {
				userWXInnerInterfaceImp = (UserInnerInterface) module;
			}
		}

		return userWXInnerInterfaceImp;
	}

}
