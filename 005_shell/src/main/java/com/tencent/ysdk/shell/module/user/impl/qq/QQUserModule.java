/*
 * Runs QQ sign-in for the SDK shell on top of the Tencent Open SDK and a backend token check.
 * Public entry points only post messages: interactive login runs on the UI looper and every other
 * flow runs on the background looper, so init must run before any of them. Each attempt carries a
 * LoginRequest through QQUserCheckRequest and QQUserCheckResponesHandler, then on to the
 * anti-addiction, real-name or cached-record handling. Each flow that reaches an outcome reports a
 * login stat event and, when a listener is set, calls OnLoginNotify; successful ones also push the
 * tokens into the Tencent object and save the record. The last saved login (mLocalLoginRet), the
 * last launch-intent login (mLaunchLoginRet) and the game listener form the shared state.
 */
package com.tencent.ysdk.shell.module.user.impl.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.db.QQUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQueryUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQQureyUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.request.QQUserCheckResponse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Implements the user interface for the QQ platform. Results reach the game only through
 * UserListener or a per-call UserRelationListener, never as return values, except for
 * getLoginRecord, getLaunchRecord and handleIntent.
 */
public class QQUserModule extends Module implements UserInnerInterface
{

	public static final String LOG_TAG = "YSDK_USER_QQ";

	/**
	 * Token lifetimes and buffers are in seconds, matching currentTimeMillis()/1000. This is
	 * 518400 s (6 days), for the pay tokens of a QQ login and of a launch intent, which carry no expiry.
	 */
	private static final int DEFAULT_QQ_PATYOKEN_EXPIRATION = 6 * 24 * 60 * 60;// Pay_token失效时间为6天
	/**
	 * 7,776,000 s (90 days). Applied only to the access token of a launch intent, because
	 * interactive login takes the lifetime from the SDK's expires_in.
	 */
	private static final int DEFAULT_QQ_ACCESSTOKEN_EXPIRATION = 3 * 30 * 24 * 60 * 60;// Access_token失效时间为3个月
	/**
	 * 43,200 s. getQQUserLoginRet marks a saved pay token stale once the current time is within
	 * this window of its expiry.
	 */
	private static final int DEFAULT_QQ_PAYTOKEN_BUFFER = 12 * 60 * 60;	// 缓冲期
	/**
	 * 86,400 s. The same early-stale window for the access token, checked before the pay token.
	 */
	private static final int DEFAULT_QQ_ACCESSTOKEN_BUFFER = 24 * 60 * 60;// 缓冲期

	/**
	 * Application context from YSDKSystem, set in init and used only to create the Tencent
	 * instance.
	 */
	private Context mContext = null;
	/**
	 * Tencent Open SDK instance: it runs the login UI and receives the open id and access token
	 * after each successful check.
	 */
	private Tencent mTencent = null;							// QQ SDK
	/**
	 * Handles only MSG_QQ_AUTH_LOGIN, so the SDK login call starts on the UI looper.
	 */
	private Handler mUiHandler = null;							// 在ui线程的handle
	/**
	 * Handles local, auto, launch, real-name and user-info messages on the background looper.
	 */
	private Handler mBgHandler = null;							// 在工作线程的handle
	
	/**
	 * Receives OnLoginNotify and OnRelationNotify. While it is null, login results are dropped,
	 * and relation results are dropped unless the caller passed its own listener.
	 */
	private UserListener mUserListener = null;								// 推送接口
	/**
	 * In-memory copy of the last saved login record: it is loaded lazily from the database and
	 * replaced on every save. getQQUserLoginRet rewrites its ret and flag in place on each call.
	 */
	private QQUserLoginRet mLocalLoginRet = null;							// localLogin 时使用
	/**
	 * Written by handleQQIntent on each QQ intent and read by launchLoginAsync and
	 * getLaunchRecord. It stays null until a QQ intent arrives.
	 */
	private QQUserLoginRet mLaunchLoginRet = null;							// launchLogin 时使用

	/**
	 * Code 1 is routed to mUiHandler. Codes 2 to 5 are routed to mBgHandler.
	 */
	protected static final int MSG_QQ_AUTH_LOGIN = 1;						// QQ授权登录，显示登录界面，触发其他的异步消息
	protected static final int MSG_QQ_LOCAL_LOGIN = 2;						// QQ手Q本地保留ticket
	protected static final int MSG_QQ_LAUNCH_LOGIN = 3;						// QQ启动授权
	protected static final int MSG_QQ_QUERY_USER = 4;						// 查询用户信息关系链等
	protected static final int MSG_QQ_REALNAME_LOGIN = 5;                   // 实名注册

	/**
	 * reportQQLoginEvent chooses one of these four event names from the request ticket, with the
	 * first-login name as the fallback.
	 */
	private static final String EVENT_QQ_FIRST_LOGIN = "YSDK_User_Login_FirstLogin_QQ";
	private static final String EVENT_QQ_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_QQ";
	private static final String EVENT_QQ_Timer_LOGIN = "YSDK_User_Login_TimerLogin_QQ";
	private static final String EVENT_QQ_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin_QQ";

	private static final String STAT_EVENT_NAME_QUERY_USER = "YSDK_User_UserInfo_QQ";

	/**
	 * Sent as the loginPlatform parameter of every login stat event.
	 */
	private static final String STAT_LOGIN_PLATFORM_QQ = "qq";

	public QQUserModule()
	{
		super();
		name = "user_qq";
		Logger.d("YSDK_DOCTOR", "new QQUserModule");

	}

	@Override
	public void init() {		
		Logger.d(LOG_TAG, "QQUserModule init start");		
		// Each handler binds to a looper owned by YSDKSystem, so messages are processed in posting
		// order per looper.
		mUiHandler = new HandlerInUI(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_UI));
		mBgHandler = new HandlerInBG(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_BACKGROUND));
		mContext = YSDKSystem.getInstance().getApplicationContext();
		// Created once per init with the QQ app id from YSDKSystem. A second init replaces the
		// instance and the handlers.
		mTencent = Tencent.createInstance(YSDKSystem.getInstance().getQQAppId(), mContext);
	}

	
	@Override
	protected void selfCheck()
	{
		// Delegates to QQUserModuleSelfCheck, which validates the SDK configuration.
		QQUserModuleSelfCheck.checkSDKConfig();
	}

	/**
	 * Forwards every background message to dealWithBGMessage so that the outer class's state is
	 * used.
	 */
	private class HandlerInBG extends Handler
	{
		public HandlerInBG(Looper lp)
		{
			super(lp);
		}

		@Override
		public void handleMessage(Message msg)
		{
			dealWithBGMessage(msg);
		}
	}
	

	private void dealWithBGMessage(Message msg)
	{
		// Unknown codes and MSG_QQ_AUTH_LOGIN fall through without action on this looper.
		switch (msg.what)
		{
		case MSG_QQ_QUERY_USER:
			// A missing or wrongly typed obj becomes a null listener, so the result then goes to
			// mUserListener instead.
			if (msg.obj instanceof UserRelationListener)
			{
				queryUserInfoAsync((UserRelationListener) msg.obj);
			}
			else
			{
				Logger.w(LOG_TAG, "queryUserInfoAsync listener is null");
				queryUserInfoAsync(null);
			}
			break;

		case MSG_QQ_LAUNCH_LOGIN:
			launchLoginAsync();
			break;

		case MSG_QQ_LOCAL_LOGIN:
			// Only a Boolean true selects the auto flow (ticket 2). False or any other obj runs
			// the local flow (ticket 1).
			if ((msg.obj instanceof Boolean) && (Boolean) msg.obj)
			{
				Logger.w(LOG_TAG, "localLoginAsync is auto!!!");
				autoLoginAsync();
			}
			else
			{
				Logger.w(LOG_TAG, "localLoginAsync is not auto!!!");
				localLoginAsync();
			}
			break;
		case MSG_QQ_REALNAME_LOGIN:
			// arg1 carries the jumpPageStatus from QQLoginAntiAddictCallback.onRequestLogin and is
			// passed on as the visitor switch. Any other obj type is silently ignored.
			if (msg.obj instanceof QQUserLoginRet) {
				verifyRealnameLoginAsync((QQUserLoginRet)msg.obj, msg.arg1);
			}
			break;
		}

	}

	/**
	 * Only MSG_QQ_AUTH_LOGIN is acted on here.
	 */
	private class HandlerInUI extends Handler
	{

		public HandlerInUI(Looper lp)
		{
			super(lp);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_QQ_AUTH_LOGIN:
				authLoginAsync();// 登录流程圖中 - 调用SDK登录
				break;
			}
		}

	}

	/**
	 * Per-attempt state shared by the check request, its response handler and the anti-addiction
	 * and real-name callbacks. A new instance is made for each attempt, so concurrent attempts do
	 * not share it.
	 */
	protected class LoginRequest
	{
		/**
		 * Ticket values select the login type sent to the game and the stat event. 0 is
		 * interactive, 1 is local record, 2 is auto, 3 is launch intent.
		 */
		private static final int REQUEST_TICKET_QQ_USER_LOGIN = 0;	// 登录态登录
		private static final int REQUEST_TICKET_QQ_USER_CHECK_TOKEN = 1;	// 登录态本地登录
		private static final int REQUEST_TICKET_QQ_AUTO_LOGIN = 2; // 自动预登录
		private static final int REQUEST_TICKET_QQ_WAKEUP_LOGIN = 3; // 启动授权登录

		/**
		 * Milliseconds from currentTimeMillis, passed as the stat event start time.
		 */
		public long requestStartTime = 0;
		public int ticket = REQUEST_TICKET_QQ_USER_LOGIN;
		/**
		 * The record under check. The response parse and the callbacks mutate it, and it is what
		 * gets saved and sent to the game on success.
		 */
		public QQUserLoginRet tempRet = null;
		/**
		 * Set only by verifyRealnameLoginAsync. It is passed to the anti-addiction check and makes
		 * any failed response call onRegisterWindowClose.
		 */
		public boolean isCheckRealName = false;

	};

	/***************************************** implements UserInnerInterface 接口部分 ************************************************************/

	@Override
	public void login()
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-login");		
		// Only posts the message, and the outcome arrives later through the listener. It uses new
		// Message rather than obtainMessage, which is equivalent for dispatch.
		Message msg = new Message();
		msg.what = MSG_QQ_AUTH_LOGIN;
		mUiHandler.sendMessage(msg);
	}

	@Override
	public void loginWithMemory()
	{
		// Not supported for QQ: it only logs, and no listener callback follows.
		Logger.d("YSDK_DOCTOR", "QQ not support this kind of login");
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto)
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
		// isAuto is autoboxed into obj and decoded in dealWithBGMessage.
		Message msg = new Message();
		msg.what = MSG_QQ_LOCAL_LOGIN;
		msg.obj = isAuto;
		mBgHandler.sendMessage(msg);

	}

	@Override
	public void loginWithLaunchRecord()
	{		
		Logger.d("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
		// The launch record must already have been set by handleIntent. Otherwise launchLoginAsync
		// reports flag 3100.
		Message msg = new Message();
		msg.what = MSG_QQ_LAUNCH_LOGIN;
		mBgHandler.sendMessage(msg);
	}

	@Override
	public void logout()
	{		
		// Only logs. The cached record, the saved database row and the Tencent object's tokens are
		// all left as they are.
		Logger.d("YSDK_DOCTOR", "QQ OK-logout");
	}

	@Override
	public void setUserListener(UserListener listener)
	{
		Logger.d("YSDK_DOCTOR", "QQ OK-setUserListener");
		// Replaces any earlier listener. Passing null turns off game notification.
		mUserListener = listener;

	}

	@Override
	public UserLoginRet getLaunchRecord()
	{

		// Returns the launch-intent record as-is, without the token list built by
		// qqUserLoginRet2UserLoginRet. It is null before any QQ intent.
		return mLaunchLoginRet;
	}

	@Override
	public void queryUserInfo(UserRelationListener listener)
	{
		Logger.d(LOG_TAG, "QQ OK-queryUserInfo");
		// The listener may be null, in which case the result goes to mUserListener.
		Message msg = mBgHandler.obtainMessage(MSG_QQ_QUERY_USER);
		msg.obj = listener;
		mBgHandler.sendMessage(msg);

	}

	@Override
	public UserLoginRet getLoginRecord()
	{
		// Runs synchronously on the caller's thread. It may read the database, and it updates ret
		// and flag on the shared cached record that the background flows also use.
		Logger.d(LOG_TAG, "QQ OK-getLoginRecord");
		QQUserLoginRet ret = getQQUserLoginRet();
		return qqUserLoginRet2UserLoginRet(ret);
	}

	@Override
	public WakeupRet handleIntent(Intent intent)
	{
		Logger.d("YSDK_DOCTOR", "QQ handleIntent");

		// A null intent or one without extras is not a QQ wake-up, and the caller gets null.
		if (intent == null)
		{
			return null;
		}

		// 效验intent内容，判断是否有效
		Bundle bundle = intent.getExtras();
		if (bundle == null)
		{
			return null;
		}
		String platform_id = bundle.getString("platformId");

		// Falls back to the older "platform" key when "platformId" is empty.
		if (YSDKTextUtils.ckIsEmpty(platform_id))
		{
			platform_id = bundle.getString("platform");
		}

		// The intent is treated as QQ when platform is "qq_m" or, failing that, when "current_uin"
		// is non-empty. Otherwise the result is null and mLaunchLoginRet is left unchanged.
		if ("qq_m".equals(platform_id))
		{
			return handleQQIntent(intent);
		}
		else
		{
			String uin = bundle.getString("current_uin");

			if (!YSDKTextUtils.ckIsEmpty(uin))
			{
				return handleQQIntent(intent);
			}
		}

		return null;
	}

	@Override
	public Object getPlatformObject()
	{
		// Exposes the raw Tencent instance. It is null before init.
		return mTencent;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.d(LOG_TAG, "onActivityResult requestCode:" + requestCode);
		Logger.d(LOG_TAG, "onActivityResult resultCode:" + resultCode);
		// Only logs the codes and always reports the result as handled. The intent data is not
		// read.
		return true;
	}

	/******************************************* 登录账号管理 相关 接口， 不会直接触发到game侧 ***********************************************/

	/**
	 * 读取上一次登录保存对象 <br>
	 * 
	 * 
	 * @return -- 上一次登录对象
	 */
	private QQUserLoginRet readLastQQUserLoginRetFormDB()
	{
		// Reads the database row through QQUserTableModel. The in-memory cache is filled from this
		// only when it is still null.
		Logger.d(LOG_TAG, "read Last QQUserLoginRet Form DB");

		return QQUserTableModel.readLastUserLoginRet();
	}

	/**
	 * 保存最近一次登录保存对象 <br>
	 */
	private void saveQQUserLoginRetToDB(QQUserLoginRet ret)
	{
		Logger.d(LOG_TAG, "save QQUserLoginRet To DB");
		// The cache is updated before the database write, so later getQQUserLoginRet calls see the
		// new record without reading it back.
		mLocalLoginRet = ret;
		QQUserTableModel.saveUserLoginRet(ret);
	}

	// 取到足够有效的登录态
	private QQUserLoginRet getQQUserLoginRet()
	{
		Logger.d(LOG_TAG, "getQQUserLoginRet");

		// The database is read only on the first call. After that, the same object is reused and
		// mutated.
		if (null == mLocalLoginRet)
		{
			mLocalLoginRet = readLastQQUserLoginRetFormDB();
		}

		// Seconds since the epoch, the same unit as the stored expiry fields.
		long cur_time = System.currentTimeMillis() / 1000;

		// Example: access_token_expire = 1,000,000 means stale once now > 913,600, giving ret 1
		// and flag 101001. The access token is checked first, so when both tokens are stale the
		// flag is 101001.
		if (cur_time > (mLocalLoginRet.access_token_expire - DEFAULT_QQ_ACCESSTOKEN_BUFFER)) // 到期前1天刷新，如果小于1天，直接刷新
		{
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 101001;
		}
		else if (cur_time > (mLocalLoginRet.pay_token_expire - DEFAULT_QQ_PAYTOKEN_BUFFER))
		{
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 101002;
		}
		else
		{
			// Both tokens are outside their buffers, so callers treat ret 0 as a usable record.
			mLocalLoginRet.ret = 0;
			mLocalLoginRet.flag = 0;
		}
		Logger.d(LOG_TAG, "getQQUserLoginRet：" + mLocalLoginRet.flag);
		return mLocalLoginRet;
	}

	/***** 返回给游戏时，把InnerRet 拼装为 UserLoginRet *****/
	// ==================== 登录状态流转 ====================
	private UserLoginRet qqUserLoginRet2UserLoginRet(QQUserLoginRet qqUserLoginRet)
	{
		Logger.d(LOG_TAG, "QQUserLoginRet2UserLoginRet");
		// The wrapper is built even for a null input, so callers always get an object with
		// platform 1. A null input just gets no tokens.
		UserLoginRet ret = new UserLoginRet(qqUserLoginRet);
		ret.platform = 1;

		if (qqUserLoginRet == null)
		{
			return ret;
		}

		UserToken access_token = new UserToken();
		// Token type 1 is the access token and is added first. Type 2, the pay token, is added
		// second. Expirations stay as absolute seconds.
		access_token.type = 1;
		access_token.value = qqUserLoginRet.access_token;
		access_token.expiration = qqUserLoginRet.access_token_expire;
		ret.token.add(access_token);

		// 存储到pay_tocken
		UserToken pay_token = new UserToken();
		pay_token.type = 2;
		pay_token.value = qqUserLoginRet.pay_token;
		pay_token.expiration = qqUserLoginRet.pay_token_expire;
		ret.token.add(pay_token);

		return ret;
	}

	// QQ 登陆态登录
	private void authLoginAsync() {
		// Ticket 0: success goes through anti-addiction, and a 1200 response opens the real-name
		// registration page.
		final LoginRequest request = new LoginRequest();
		request.requestStartTime = System.currentTimeMillis();
		request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
		// Only onComplete is handled in the shown listener. The scope "all" and the current
		// activity from YSDKSystem are passed to the SDK.
		mTencent.login(YSDKSystem.getInstance().getActivity(), "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The QQ user's open id and tokens go to the backend's token check.
				JSONObject json = (JSONObject) response;
				// The SDK's expires_in is relative, so it is added to the current second. If the
				// field is absent, optLong yields 0 and the access token counts as already
				// expired.
				long curTime = System.currentTimeMillis() / 1000;
				QQUserLoginRet ret = new QQUserLoginRet();
				ret.open_id = json.optString("openid");
				ret.access_token = json.optString("access_token");
				ret.access_token_expire = curTime + json.optLong("expires_in");
				ret.pay_token = json.optString("pay_token");
				ret.pay_token_expire = curTime + DEFAULT_QQ_PATYOKEN_EXPIRATION;
				// Attached before the request so the response handler can parse the backend reply
				// into this same object.
				request.tempRet = ret;
				YSDKServer.getInstance().doRequest(new QQUserCheckRequest(request.ticket, ret,
						new QQUserCheckResponesHandler(request)));
			}
		});
	}


	// (5) QQ 预登陆登录
	private void autoLoginAsync()
	{
		// Auto flow (ticket 2): a usable cached record is re-checked with the backend. On success
		// it skips anti-addiction, and some failure codes are not reported to the game at all.
		Logger.d("autoLoginAsync");

	    QQUserLoginRet ret = getQQUserLoginRet();
		// ret is non-zero when either token is inside its buffer window. The game then gets a
		// fresh failure with flag 3100, not the stale record.
		if (null == ret || ret.ret != 0)
		{
			// 找不到本地token对象
			ret = new QQUserLoginRet();
			ret.platform = 1;
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "qq local token invalid";

			notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN, ret, null,
					System.currentTimeMillis());
			return;
		}

		// 获取到token，需要去后台校验一下，刷新token
		LoginRequest request = new LoginRequest();
		request.tempRet = ret;
		request.requestStartTime = System.currentTimeMillis();
		request.ticket = LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN;
		QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
		QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, ret, handler);
		YSDKServer.getInstance().doRequest(checkRequest);
	}

	// (3)本地登录
	private void localLoginAsync()
	{
		// Local flow (ticket 1): same pre-check as the auto flow, but success runs the
		// anti-addiction rules, and a 1200 response is accepted as success without showing the
		// register page.
		Logger.d("localLoginAsync");
		QQUserLoginRet ret = getQQUserLoginRet();

		if (null == ret || ret.ret != 0)
		{
			// 找不到本地token对象
			ret = new QQUserLoginRet();
			ret.platform = 1;
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "qq local token invalid";

			notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN, ret, null, System.currentTimeMillis());
			return;
		}

		// 获取到token，需要去后台校验一下，刷新token
		LoginRequest request = new LoginRequest();
		request.tempRet = ret;
		request.requestStartTime = System.currentTimeMillis();
		request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN;
		QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
		QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, ret, handler);
		YSDKServer.getInstance().doRequest(checkRequest);
	}

	// 仅做实名刷新，不进行再次登录
	private void verifyRealnameLoginAsync(QQUserLoginRet ret,int visitorSwitch) {
		// Re-runs the backend check on the existing record with ticket 0 and isCheckRealName set.
		// A null record does nothing and notifies nobody.
		if (ret != null) {
			LoginRequest request = new LoginRequest();
			request.tempRet = ret;
			request.requestStartTime = System.currentTimeMillis();
			request.ticket = LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN;
			request.isCheckRealName = true;
			QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
			QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, ret, handler);
			// Carries the jumpPageStatus from the anti-addiction callback into the request.
			checkRequest.setVisitorSwitch(visitorSwitch);
			YSDKServer.getInstance().doRequest(checkRequest);
		}
	}
	
	private void launchLoginAsync()
	{
		// 判断对象是否有效
		QQUserLoginRet ret = mLaunchLoginRet;
		// handleQQIntent sets ret to 0 only when the intent carried both an atoken and a ptoken,
		// so any other intent ends here with flag 3100.
		if (ret == null || (ret.ret != 0))
		{			
			ret = new QQUserLoginRet();
			ret.platform = 1;
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "qq launch token invalid";

			notifyGameLogin(ret, LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN);
			reportQQLoginEvent(LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN, ret, null, System.currentTimeMillis());

			return;
		}

		// Only platform 1 starts a backend check. Any other value ends without notifying the game.
		switch (ret.platform)
		{
		case 1: // QQ
			loginWithQQLaunchRecord(ret);
			break;
		}
	}

	private void setLoginInfoToOpenSDK(String openid, String token, long expiration) {
		mTencent.setOpenId(openid);
		// The SDK takes the remaining lifetime, not an absolute time. Example: expire 1,007,776 at
		// now 1,000,000 gives "7776".
		mTencent.setAccessToken(token, String.valueOf(expiration - System.currentTimeMillis() / 1000));
	}

	// (7)通知game登录
	private void notifyGameLogin(QQUserLoginRet qqUserLoginRet, int ticket)
	{

		// A null record is replaced with a failure (flag 1002), so the game still gets a callback.
		if (null == qqUserLoginRet)
		{
			qqUserLoginRet = new QQUserLoginRet();
			qqUserLoginRet.ret = 1;
			qqUserLoginRet.flag = 1002;
			qqUserLoginRet.msg = "notify game login ret is null";
		}

		QQUserLoginRet ret = qqUserLoginRet;

		// Maps tickets to the login type seen by the game. Tickets 0 and 3 map to 0, 1 maps to 1,
		// and 2 maps to 2. The passed object is changed in place.
		switch (ticket) {
		case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
		case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
			ret.setLoginType(0);
			break;
		case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
			ret.setLoginType(1);
			break;
		case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
			ret.setLoginType(2);
			break;
		default:
			break;
		}

		if (mUserListener != null)
		{
			if (ret != null)
			{
				// Wrapped into a UserLoginRet with the token list only when a listener is set.
				// Otherwise the result is dropped.
				UserLoginRet userRet = qqUserLoginRet2UserLoginRet(ret);
				mUserListener.OnLoginNotify(userRet);
			}
		}
	}

	/**
	 * Completes a login attempt from the backend token check. It picks success, anti-addiction,
	 * real-name or failure handling from ret and flag, and stays bound to a single LoginRequest.
	 */
	private class QQUserCheckResponesHandler implements HttpResponseHandler<QQUserCheckResponse>
	{
		private LoginRequest request = null;

		public QQUserCheckResponesHandler(LoginRequest req)
		{
			super();
			request = req;
		}

		@Override
		public void onResponse(QQUserCheckResponse response)
		{
			if (response.ret == 0) {
				// Merges the backend reply into tempRet before anything reads or saves it.
				request.tempRet.parseQQLoginResponse(response);
				Map<String,String> eventParams = new HashMap<String,String>();
				eventParams.put("isFirst",String.valueOf(response.first));

				// Auto login finishes immediately. It reports, pushes the tokens into the Tencent
				// object, saves the record, then notifies the game.
				if (request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN) {
					reportQQLoginEvent(request.ticket, request.tempRet, eventParams,
							request.requestStartTime);
					setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
							request.tempRet.access_token_expire);
					saveQQUserLoginRetToDB(request.tempRet);
					notifyGameLogin(request.tempRet, request.ticket);
				}else {
					// When this returns true, the flow stops here and QQLoginAntiAddictCallback
					// delivers the outcome. When it returns false, the same finishing steps as the
					// auto flow run here.
					boolean is_success = AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.judgeLoginData,
							response.visitorLoginData,new QQLoginAntiAddictCallback(request,eventParams), request.isCheckRealName);
					if (is_success) {
						return;
					}
					reportQQLoginEvent(request.ticket, request.tempRet, eventParams,
							request.requestStartTime);
					setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
							request.tempRet.access_token_expire);
					saveQQUserLoginRetToDB(request.tempRet);
					notifyGameLogin(request.tempRet, request.ticket);
				}
			} else {
				// Flag 1200 means the real-name registration is incomplete.
				if (1200 == response.flag) {
					handleNotRegisterRealName(response);
				} else  if (!isNotNeedNotifyUser(response)) {
					// 对于一些错误码 不需要提示给游戏进行后续处理 需完全等待yssdk内部处理完毕提示
					QQUserLoginRet resultLoginRet = new QQUserLoginRet();
					resultLoginRet.ret = 1;
					resultLoginRet.flag = 100105;
					resultLoginRet.errorCode = response.flag;
					resultLoginRet.msg = response.msg;
					resultLoginRet.open_id = request.tempRet.open_id;
					notifyGameLogin(resultLoginRet, request.ticket);
					reportQQLoginEvent(request.ticket, resultLoginRet, null, request.requestStartTime);
				}
				// Runs after either failure branch, including 1200, whenever this attempt came
				// from the real-name refresh.
				if (request.isCheckRealName) {
					AntiAddictionApi.getInstance().onRegisterWindowClose();
				}
			}
		}

		private boolean isNotNeedNotifyUser(QQUserCheckResponse response) {
			// True only for the auto flow with backend flag 100000, 100101, 100102 or -65. In
			// those cases neither a game callback nor a stat event is sent.
			return request.ticket == LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN && (
					100000 == response.flag ||
							100101 == response.flag ||
							100102 == response.flag ||
							-65 == response.flag
			);
		}

		private void handleNotRegisterRealName(QQUserCheckResponse response) {
			// 未完成实名注册
			request.tempRet.parseQQLoginResponse(response);
			// Interactive and launch logins (tickets 0 and 3) show the register page. Local and
			// auto logins (1 and 2) fall to the else branch and finish as a normal success.
			if (LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN == request.ticket ||
					LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN == request.ticket) {
				RegisterRealNameListenerHandle realNameListener = new RegisterRealNameListenerHandle(this);
				Logger.d(LOG_TAG, "showRegisterPage");
				RealNameApi.getInstance().showRegisterPage(ePlatform.QQ,
						request.tempRet.open_id,
						request.tempRet.access_token,
						request.tempRet.nick_name,
						realNameListener
				);
			}
			else {
				// 是本地token登录 那么直接当登录成功
				Logger.d(LOG_TAG, "need register real name but not first login:" + request.ticket);
				setLoginInfoToOpenSDK(request.tempRet.open_id, request.tempRet.access_token,
						request.tempRet.access_token_expire);
				saveQQUserLoginRetToDB(request.tempRet);
				notifyGameLogin(request.tempRet, request.ticket);
				Map<String,String> eventParams = new HashMap<String,String>();
				eventParams.put("isFirst",String.valueOf(response.first));
				// Here the stat event is sent after the game is notified, the reverse of the order
				// in onResponse.
				reportQQLoginEvent(request.ticket, request.tempRet, eventParams, request.requestStartTime);
			}
		}
	}

	/**
	 * Finishes a login after the registration page closes, using the LoginRequest held by the
	 * response handler that opened it.
	 */
	private class RegisterRealNameListenerHandle implements RealNameInnerListener {
		private QQUserCheckResponesHandler mQQLoginResponseHandler = null;

		public RegisterRealNameListenerHandle(QQUserCheckResponesHandler loginResHandle) {
			mQQLoginResponseHandler = loginResHandle;
		}

		@Override
		public void OnRegisterRealNameNotify(BaseRet ret) {
			Logger.d(LOG_TAG, "OnRegisterRealNameNotify:" + ret.toString());
			// On success, ret and flag are forced to 0 whatever the backend reply said. The flow
			// then saves, pushes tokens, reports and notifies.
			if(0 == ret.ret) {
				mQQLoginResponseHandler.request.tempRet.ret = 0;
				mQQLoginResponseHandler.request.tempRet.flag = 0;
				mQQLoginResponseHandler.request.tempRet.msg = mQQLoginResponseHandler.request.tempRet.msg
						+ "OnRegisterRealNameNotify";
				saveQQUserLoginRetToDB(mQQLoginResponseHandler.request.tempRet);
				setLoginInfoToOpenSDK(mQQLoginResponseHandler.request.tempRet.open_id,
						mQQLoginResponseHandler.request.tempRet.access_token,
						mQQLoginResponseHandler.request.tempRet.access_token_expire);
				reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, mQQLoginResponseHandler.request.tempRet,
						null, mQQLoginResponseHandler.request.requestStartTime);
				notifyGameLogin(mQQLoginResponseHandler.request.tempRet, mQQLoginResponseHandler.request.ticket);
			}else{
				// On failure, a new record with flag 3101 is sent. It carries only the open id, so
				// the saved login is not touched.
				QQUserLoginRet respLoginRet = new QQUserLoginRet();
				respLoginRet.ret = 1;
				respLoginRet.flag = 3101;
				respLoginRet.msg = "RegisterRealName failed," + ret.msg;
				respLoginRet.open_id = mQQLoginResponseHandler.request.tempRet.open_id;
				reportQQLoginEvent(mQQLoginResponseHandler.request.ticket, respLoginRet, null, mQQLoginResponseHandler.request.requestStartTime);
				notifyGameLogin(respLoginRet, mQQLoginResponseHandler.request.ticket);
			}
		}
	}

	private void loginWithQQLaunchRecord(QQUserLoginRet loginRet)
	{
		// Ticket 3: the launch record is checked with the backend the same way as an interactive
		// login.
		LoginRequest request = new LoginRequest();
		request.tempRet = loginRet;
		request.requestStartTime = System.currentTimeMillis();
		request.ticket = LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN;
		QQUserCheckResponesHandler handler = new QQUserCheckResponesHandler(request);
		QQUserCheckRequest checkRequest = new QQUserCheckRequest(request.ticket, loginRet, handler);
		YSDKServer.getInstance().doRequest(checkRequest);
	}

	private WakeupRet handleQQIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// Falls back to "current_uin" when "openid" is empty. The result may still be null or
		// empty.
		String open_id = bundle.getString("openid");

		if (YSDKTextUtils.ckIsEmpty(open_id))
		{
			open_id = bundle.getString("current_uin");
		}

		WakeupRet ret = new WakeupRet();
		ret.platform = 1;
		ret.open_id = open_id;

		// 封装openSDK信息
		Vector<KVPair> kv = CommonUtils.bundleToVector(bundle);
		ret.ext_info = kv;

		QQUserLoginRet qqLaunchRet = new QQUserLoginRet();
		qqLaunchRet.platform = 1;
		qqLaunchRet.open_id = open_id;

		String aToken = bundle.getString("atoken");
		String pToken = bundle.getString("ptoken");

		// Tokens count only when both are non-empty. With either one missing, the record keeps its
		// default ret, so launchLoginAsync rejects it.
		if (!YSDKTextUtils.ckIsEmpty(aToken) && !YSDKTextUtils.ckIsEmpty(pToken))
		{
			long curTime = System.currentTimeMillis() / 1000;

			qqLaunchRet.flag = 103002;
			qqLaunchRet.access_token = aToken;
			// The intent carries no expiry, so a 90-day access lifetime and a six-day pay lifetime
			// are counted from now.
			qqLaunchRet.access_token_expire = curTime + DEFAULT_QQ_ACCESSTOKEN_EXPIRATION;
			qqLaunchRet.pay_token = pToken;
			qqLaunchRet.pay_token_expire = (curTime + DEFAULT_QQ_PATYOKEN_EXPIRATION);
			qqLaunchRet.ret = 0;
			qqLaunchRet.flag = 0;
		}

		String pf_key = bundle.getString("pfKey");

		if (!YSDKTextUtils.ckIsEmpty(pf_key))
		{
			qqLaunchRet.pf_key = pf_key;
		}

		// Each QQ intent replaces the earlier launch record, even one without tokens.
		mLaunchLoginRet = qqLaunchRet;

		return ret;
	}

	/******************************************* 账号相关 接口， 会直接触发到game侧 ***********************************************/

	private void notifyGameRelation(UserRelationRet ret)
	{

		// Without a game listener, the relation result is dropped.
		if (mUserListener != null)
		{
			if (ret != null)
			{
				mUserListener.OnRelationNotify(ret);
			}
		}
	}

	// (1)查询用户信息的请求
	private class RelationRequest
	{

		/**
		 * Outcome codes used only as the "ticket" parameter of the user-info stat event.
		 */
		private static final int REQUEST_TICKET_QQ_USER_REMOTE_SUCC = 0;
		private static final int REQUEST_TICKET_QQ_USER_LOCAL_SUCC = 1;
		private static final int REQUEST_TICKET_QQ_USER_LOCAL_BAD = 2;
		private static final int REQUEST_TICKET_QQ_USER_LOGIN_BAD = 3;
		private static final int REQUEST_TICKET_QQ_USER_REMOTE_BAD = 4;

		/**
		 * Milliseconds since the epoch, used as the stat start time.
		 */
		public long requestStartTime = 0;
		public String openId = "";
		public UserRelationListener listener = null;

	}

	// (2) 查询用户信息回包，后台失败时回退到本地缓存
	private class QQQureyUserInfoResponesHandler implements HttpResponseHandler<QQQueryUserInfoResponse>
	{
		/**
		 * Turns the user-info reply into a UserRelationRet with one person. It falls back to the
		 * cached person for four backend codes, and sends the result to exactly one listener.
		 */
		private RelationRequest request = null;

		public QQQureyUserInfoResponesHandler(RelationRequest req)
		{
			super();
			request = req;
		}

		@Override
		public void onResponse(QQQueryUserInfoResponse response)
		{
			UserRelationRet respRelationRet = new UserRelationRet();
			respRelationRet.info_type = 1; // 只有个人信息
			respRelationRet.platform = 1;

			if (response.ret == 0)
			{
				// A successful reply without person info is treated as failure 3201.
				if (null != response.info)
				{
					respRelationRet.ret = 0;
					respRelationRet.flag = 0;
					respRelationRet.msg = "qq query user info succ!";
					respRelationRet.persons.add(response.info);

					reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC,
							respRelationRet.flag, respRelationRet.msg, request.openId,
							null, request.requestStartTime);
				}
				else
				{
					respRelationRet.ret = 1;
					respRelationRet.flag = 3201;
					respRelationRet.msg = response.toString();

					reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD,
							respRelationRet.flag, respRelationRet.msg, request.openId,
							null, request.requestStartTime);
				}
			}
			else
			{

				// The same four codes that isNotNeedNotifyUser suppresses trigger a lookup of the
				// person cached by open id.
				switch (response.flag)
				{
				case 100000:
				case 100101:
				case 100102:
				case -65:
				{
					UserInnerPersonInfo info = QQUserTableModel.readPersonInfoByOpenId(request.openId);

					// A cached entry with an empty openId counts as a miss and gives flag 100105.
					if (null == info || YSDKTextUtils.ckIsEmpty(info.openId))
					{
						respRelationRet.ret = 1;
						respRelationRet.flag = 100105;
						respRelationRet.msg = "qq query user info from local cache failed!" + response.toString();

						reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_BAD, respRelationRet.flag,
								respRelationRet.msg, request.openId, null,
								request.requestStartTime);
					}
					else
					{
						respRelationRet.ret = 0;
						respRelationRet.flag = 0;
						respRelationRet.msg = "qq query user info succ from local cache!";
						respRelationRet.persons.add(info);

						reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_SUCC,
								respRelationRet.flag, respRelationRet.msg, request.openId,
								null, request.requestStartTime);
					}

				}

					break;

				default:
					// Any other backend failure gives flag 100105, with the reply's text as the
					// message.
					respRelationRet.ret = 1;
					respRelationRet.flag = 100105;
					respRelationRet.msg = response.toString();

					reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD, respRelationRet.flag,
							respRelationRet.msg, request.openId, null,
							request.requestStartTime);
					break;

				}

			}

			// The per-call listener takes the result instead of mUserListener, never both.
			if (null != request.listener)
			{
				Logger.d("notify relation to :" + request.listener.toString());				
				request.listener.OnRelationNotify(respRelationRet);

			}
			else
			{
				notifyGameRelation(respRelationRet);
			}

		}

	}

	// (1)查询用户信息
	private void queryUserInfoAsync(UserRelationListener listener)
	{
		// Needs a cached record with ret 0, meaning neither token is inside its buffer. Otherwise
		// flag 3100 is sent without a request.
		Logger.d("queryUserInfoAsync");
		
		QQUserLoginRet ret = getQQUserLoginRet();
		if (ret == null || (ret.ret != 0))
		{			
			UserRelationRet userRelationRet = new UserRelationRet();
			userRelationRet.info_type = 1; // 只有个人信息
			userRelationRet.platform = 1;
			userRelationRet.ret = 1;
			userRelationRet.flag = 3100;

			if (null != listener)
			{
			    Logger.d("notify relation to :" + listener.toString());
				listener.OnRelationNotify(userRelationRet);
			}
			else
			{
				notifyGameRelation(userRelationRet);
			}

			reportUserInfoEvent(RelationRequest.REQUEST_TICKET_QQ_USER_LOGIN_BAD, userRelationRet.flag,
					userRelationRet.msg, ret.open_id, null,
					System.currentTimeMillis());

			return;
		}

		// 获取到token以后才进行后续逻辑
		QQUserLoginRet loginRet = getQQUserLoginRet();

		RelationRequest relationRequest = new RelationRequest();
		relationRequest.requestStartTime = System.currentTimeMillis();
		relationRequest.openId = loginRet.open_id;
		relationRequest.listener = listener;

		QQQureyUserInfoResponesHandler handler = new QQQureyUserInfoResponesHandler(relationRequest);
		// The backend query uses the cached open id and access token.
		QQQureyUserInfoRequest request = new QQQureyUserInfoRequest(loginRet.open_id, loginRet.access_token, handler);
		YSDKServer.getInstance().doRequest(request);
	}

	/******************************************* utils ***********************************************/

	// 上报qq 登录相关事件
	// 上报内容：ticket(登录方式)、isFirst(是否首次登录)、loginType（1:登录态，2：本地登录 3：自动登录4：启动授权）
	private void reportQQLoginEvent(int ticket, QQUserLoginRet info, Map<String, String> params,
									final long eventStartTime)
	{
		// Builds the login stat event. The ticket sets the event name and a loginType from "1" to
		// "4"; these differ from the 0 to 2 values that notifyGameLogin sets on the record.
		Logger.d("reportQQLogin");
		String eventName = "";
		String loginType = "";
		StatConstants.EventType eventType = StatConstants.EventType.Default;

		switch (ticket)
		{
		case LoginRequest.REQUEST_TICKET_QQ_USER_LOGIN:
			eventName = EVENT_QQ_FIRST_LOGIN;
			loginType = "1";
			// Only interactive login is tagged as a Click event. All other tickets keep Default.
			eventType = StatConstants.EventType.Click;
			break;
		case LoginRequest.REQUEST_TICKET_QQ_USER_CHECK_TOKEN:
			eventName = EVENT_QQ_LOCAL_LOGIN;
			loginType = "2";
			break;
		case LoginRequest.REQUEST_TICKET_QQ_AUTO_LOGIN:
			eventName = EVENT_QQ_Timer_LOGIN;
			loginType = "3";
			break;
		case LoginRequest.REQUEST_TICKET_QQ_WAKEUP_LOGIN:
			eventName = EVENT_QQ_LAUNCHER_LOGIN;
			loginType = "4";
			break;
		default:
			eventName = EVENT_QQ_FIRST_LOGIN;
			loginType = "0";
			break;
		}

		// The caller's map is filled in place, and the "isFirst" put here overwrites the value
		// taken from the backend reply.
		Map<String, String> eventParams = params;
		if (eventParams == null)
		{
			eventParams = new HashMap<String, String>();
		}

		try
		{
			eventParams.put("ticket", "" + ticket);
			eventParams.put("isFirst", String.valueOf(info.getUserType()));
			eventParams.put("channel", YSDKSystem.getInstance().getChannelId());
			eventParams.put("regChannel", info.getRegChannel());
			eventParams.put("offerid", YSDKSystem.getInstance().getOfferId());
			eventParams.put("loginType", loginType);
			//添加yssdk标准登陆状态上报内容
			eventParams.put("loginPlatform", STAT_LOGIN_PLATFORM_QQ);
			eventParams.put("loginErrorCode", String.valueOf(info.flag));
			eventParams.put("loginResponseErrorCode", String.valueOf(info.errorCode));
			eventParams.put("loginIsVisitor", AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
			Logger.d("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Success or failure is chosen by flag alone, not ret. Example: the visitor path sets flag
		// 0 and counts as success.
		if (info.flag == 0) {
			StatHelper.reportEventData("YSDK_User_Login_Success", info.flag, info.msg, info.platform,
					info.open_id,
					eventParams, eventStartTime,
					true,
					eventType, ""
			);
		} else {
			StatHelper.reportEventData("YSDK_User_Login_Fail", info.flag, info.msg, info.platform,
					info.open_id,
					eventParams, eventStartTime,
					true,
					eventType, ""
			);
		}

	}

	private void reportUserInfoEvent(int ticket, int retCode, String retDetail, String openId, Map<String, String> params,
									 final long eventStartTime)
	{
		// Every outcome is reported under the same event name and platform 1. Only the "ticket"
		// parameter tells them apart.
		Map<String, String> eventParams = params;
		if (eventParams == null)
		{
			eventParams = new HashMap<String, String>();
		}

		eventParams.put("ticket", "" + ticket);

		switch (ticket)
		{
		case RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_SUCC:
			StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, retCode, retDetail, 1, openId,
					eventParams, eventStartTime, true);
			break;

		case RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_SUCC:
		case RelationRequest.REQUEST_TICKET_QQ_USER_LOCAL_BAD:
		case RelationRequest.REQUEST_TICKET_QQ_USER_LOGIN_BAD:
		case RelationRequest.REQUEST_TICKET_QQ_USER_REMOTE_BAD:
		default:
			StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, retCode, retDetail, 1, openId,
					eventParams, eventStartTime, true);
		}
	}

	/**
	 * Receives the outcome of the anti-addiction rules for tickets 0, 1 and 3. Only the visitor
	 * and instruction outcomes save the record and push tokens into the Tencent object.
	 */
	private class QQLoginAntiAddictCallback implements LoginAntiAddictCallBack {
		private LoginRequest request = null;
		private Map<String,String> map = null;

		public QQLoginAntiAddictCallback(LoginRequest req, Map<String,String> map) {
			super();
			this.request = req;
			this.map = map;
		}

		@Override
		public void onVisitorLogin() {
			// Visitor access is treated as success: ret and flag are reset to 0 before saving and
			// notifying.
			request.tempRet.ret = 0;
			request.tempRet.flag = 0;
			request.tempRet.msg = "visitor login";
			setLoginInfoToOpenSDK(request.tempRet.open_id,
					request.tempRet.access_token,
					request.tempRet.access_token_expire);
			saveQQUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportQQLoginEvent(request.ticket, request.tempRet, map, request.requestStartTime);
		}

		@Override
		public void onRequestLogin(int jumpPageStatus) {
			// Posts the real-name refresh to the background looper, which starts a new check on
			// the same record with isCheckRealName set.
			Message msg = new Message();
			msg.what = MSG_QQ_REALNAME_LOGIN;
			msg.arg1 = jumpPageStatus;
			msg.obj = request.tempRet;
			mBgHandler.sendMessage(msg);
		}

		@Override
		public void onRealNameCheckFailed() {
			QQUserLoginRet loginRet = request.tempRet;
			// Failure 3101 is sent on the shared tempRet. Nothing is saved, and the tokens are not
			// pushed to the SDK.
			loginRet.ret = 1;
			loginRet.flag = 3101;
			loginRet.msg = "user not register realname";
			notifyGameLogin(loginRet, request.ticket);
			reportQQLoginEvent(request.ticket, loginRet, map, request.requestStartTime);
		}

		@Override
		public void onRegisterRealName() {
			QQUserLoginRet loginRet = request.tempRet;
			// Same as onRealNameCheckFailed but with flag 3103.
			loginRet.ret = 1;
			loginRet.flag = 3103;
			loginRet.msg = "user need register realname";
			notifyGameLogin(loginRet, request.ticket);
			reportQQLoginEvent(request.ticket, loginRet, map, request.requestStartTime);
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet instruction) {
			// Finishes as a success with the parsed record. Here the game is notified before the
			// stat event is sent.
			setLoginInfoToOpenSDK(request.tempRet.open_id,
					request.tempRet.access_token,
					request.tempRet.access_token_expire);
			saveQQUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportQQLoginEvent(request.ticket, request.tempRet, map, request.requestStartTime);
		}
	}

}
