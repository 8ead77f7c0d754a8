/*
 * Runs WeChat login, token checks and user-info queries for the SDK, and hands the results to a
 * UserListener. The public entry points only post messages. Auth login runs on the UI-looper
 * handler and either sends a WeChat SendAuth request or opens the QR-code activity. Local, timer,
 * launch and user-info flows run on the background handler and send server requests. Each login
 * request carries a LoginRequest whose ticket picks how WXLoginResponseHandler finishes it: save
 * the record, report stats and notify the listener. Shared state is the cached DB record, the
 * wake-up record that handleIntent fills and launchLoginAsync consumes, and a refresh throttle
 * timestamp. init must run first, because it creates both handlers and the API object.
 */
package com.tencent.ysdk.shell.module.user.impl.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.timertask.BaseTask;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerInterface;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.db.WXUserTableModel;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserAutoLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserFirstLoginRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoRequest;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserInfoResponse;
import com.tencent.ysdk.shell.module.user.impl.wx.request.WXUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the platform-neutral user interface for WeChat. Callers get answers through
 * mWXUserListener or through a per-call UserRelationListener, never as return values, apart from
 * the getters.
 */
public class WXUserModule extends Module implements UserInnerInterface  {
	
	public static final String LOG_TAG = "YSDK_USER_WX";
	
	/**
	 * Written as the "loginPlatform" value of every login report in fillReportEventParams.
	 */
	private static final String STAT_LOGIN_PLATFORM_WX = "wx";    					//埋点上报平台信息

	/**
	 * Created in init with the application context and the configured app id. getPlatformObject
	 * exposes it and loginAsync sends auth requests through it.
	 */
	private IWXAPI mWXAPI = null;
	/**
	 * Receives login results from notifyGameLogin, and relation results when no per-call listener
	 * was given. While it is null, results are only logged.
	 */
	UserListener mWXUserListener;
	protected static final int DEFAULT_WX_ACCESS_TOKEN_EXPIRATION = 2 * 60 * 60;							//默认wx token 过期时长
	protected static final int DEFAULT_WX_REFRESH_TOKEN_EXPIRATION = 24 * 60 * 60 * 30;			//默认wx refresh token 过期时长
	/**
	 * 1800 s. getWXUserLoginRet treats the access token as expired that early. Example:
	 * access_token_expire 10000 and now 8300 gives 8300 > 8200, so flag 102002 is set.
	 */
	private static final int DEFAULT_WX_ACCESS_TOKEN_BUFFER = 30 * 60;                      	//WX token剩余1800秒就刷新
	/**
	 * 86400 s. The refresh token is treated as expired one day before its stored expiry.
	 */
	private static final int DEFAULT_WX_REFRESH_TOKEN_BUFFER = 24 * 60 * 60;                	//WX refresh token 提前过期时间
	/**
	 * In-memory copy of the last stored record. getWXUserLoginRet loads it lazily from the DB and
	 * overwrites its ret/flag/msg on each call. saveWXUserLoginRetToDB replaces it and logout
	 * clears it.
	 */
	private WXUserLoginRet mLocalLoginRet = null;
	/**
	 * Record built by handleLoginIntent from a wake-up intent. launchLoginAsync reads it once and
	 * then sets it to null, so getLaunchRecord returns null after that.
	 */
	private WXUserLoginRet mLaunchLoginRet = null;
	/**
	 * Only handleLoginIntent sets it, to true. launchLoginAsync uses it to choose the auth ticket
	 * over the launcher tickets, which changes the report group and the loginType.
	 */
	private boolean mLaunchLoginRetIsFromAuthLogin = false;

	/**
	 * Bound to the UI looper in init. It carries only MSG_UI_USER_WX_AUTH_LOGIN.
	 */
	private Handler mUiHandler;
	
	/**
	 * Bound to the background looper in init. Every flow that starts a server request or reads the
	 * DB is posted here.
	 */
	private Handler mBgHandler;

    public WXUserModule() {
        this.name = "user_wx";
    }

    @Override
    public void init() {
        Logger.d(LOG_TAG, "WXUserModule init start");
        // Auth login goes to the UI thread because it starts WeChat or an activity. Everything
        // else goes to the background thread.
        mUiHandler = new HandlerInUI(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_UI));
        mBgHandler = new HandlerInBG(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_BACKGROUND));
        mWXAPI = WXAPIFactory.createWXAPI(YSDKSystem.getInstance().getApplicationContext(),
                YSDKSystem.getInstance().getWXAppId());
    }

    @Override
    protected void selfCheck() {
        // The configuration check is delegated entirely to WXUserModuleSelfCheck.
        WXUserModuleSelfCheck.checkSDKConfig();
    }

	/**
	 * Forwards each background message to dealWithHandlerInBGMsg on the background looper thread.
	 */
	private class HandlerInBG extends Handler {
		public HandlerInBG(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			dealWithHandlerInBGMsg(msg);
		}
	}
	
	/**
	 * Code 1 is handled only by HandlerInUI. Codes 2 to 5 are handled only by
	 * dealWithHandlerInBGMsg.
	 */
	static final int MSG_UI_USER_WX_AUTH_LOGIN = 1;
	static final int MSG_BG_USER_WX_LOCAL_LOGIN = 2;
	static final int MSG_BG_USER_WX_LAUNCH_LOGIN = 3;
	static final int MSG_BG_USER_WX_QUERY_USER = 4;
	static final int MSG_BG_USER_WX_REALNAME_CHECK_LOGIN = 5;

	/**
	 * Sent as the SendAuth transaction. handleIntent compares it with "wx_transaction" to
	 * recognise the reply to this module's auth request.
	 */
	public static final String WX_LOGIN_TRANSACTION = "YSDKAuthLogin";
	private static final String WX_LOGIN_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";

	/**
	 * Dispatches background messages to the flow methods, so each of them runs on the background
	 * looper thread.
	 */
	void dealWithHandlerInBGMsg(Message msg) {
		switch (msg.what) {
			case MSG_BG_USER_WX_LOCAL_LOGIN: { 	
				// arg1 is 1 when loginWithLocalRecord was called with isAuto true. That selects
				// the timer flow (tickets 9, 10 and 11); otherwise the local flow (tickets 2, 3
				// and 5) runs.
				if (msg.arg1 > 0) {
					Logger.w(LOG_TAG, "localLoginAsync is auto!!!");
					autoLoginAsync();
				} else {
					Logger.w(LOG_TAG, "localLoginAsync is not auto!!!");
					localLoginAsync();
				}
				break;
			}
			case MSG_BG_USER_WX_LAUNCH_LOGIN: { 
				launchLoginAsync();
				break;
			}
			case MSG_BG_USER_WX_QUERY_USER: { 
				// A missing or wrongly typed obj becomes null. The query result then goes to
				// mWXUserListener through notifyGameRelation.
				if (msg.obj != null && msg.obj instanceof UserRelationListener) 
					queryUserInfoAsync((UserRelationListener)msg.obj);
				else {
					Logger.w(LOG_TAG, "queryUserInfoAsync listener is null");
					queryUserInfoAsync(null);
				}
				break;
			}
			// Posted by WxLoginAntiAddictCallback.onRequestLogin. arg1 carries the anti-addiction
			// login type, which is passed on as the visitor switch, and obj carries the record to
			// re-check.
			case MSG_BG_USER_WX_REALNAME_CHECK_LOGIN: {
				Logger.d("YSDK_LOGIN_GUEST", "wx guest login");
				if (msg.obj instanceof WXUserLoginRet) {
					verifyRealnameLoginAsync((WXUserLoginRet) msg.obj, msg.arg1);
				}
			}
			default: break;
		}
	}
	
	/**
	 * Handles only the auth login message. Other codes are ignored.
	 */
	private class HandlerInUI extends Handler {
		public HandlerInUI(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_UI_USER_WX_AUTH_LOGIN: {
					Logger.d(LOG_TAG, "loginAsync");
					loginAsync();
					break;
				}
				default: break;
			}
		}
	}
	
	/**
	 * Per-request context shared by the sender, WXLoginResponseHandler and the follow-up
	 * callbacks. tempRet is the record that gets filled from the response, saved and notified.
	 * ticket decides the report group, the loginType and whether anti-addiction runs.
	 */
	protected class LoginRequest {
		//微信登录票据，唯一标识一次微信登录-获取code、code获取access，access本地验证，
		// access刷新（自动登录、启动刷新)、code登录（启动，自动登录-（access失效））
		protected static final int REQUEST_TICKET_WX_AUTH_LOGIN = 1;    //auth微信登录(首次)
		protected static final int REQUEST_TICKET_WX_SCAN_LOGIN = 12;   //二维码首次登录
		protected static final int REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK = 2; //本地token验证-auth
		protected static final int REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH = 3; //本地token刷新-auth
		protected static final int REQUEST_TICKET_WX_LOCAL_LOGIN = 5;   //本地登录
		protected static final int REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN = 6;    //启动登陆
		protected static final int REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK = 7;   //启动登陆token验证
		protected static final int REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN = 8;    //bad token启动登陆
		protected static final int REQUEST_TICKET_WX_AUTO_TOKEN_CHECK = 9;      //自动登陆token验证
		protected static final int REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH = 10;   //自动登陆token刷新-refresh
		protected static final int REQUEST_TICKET_WX_AUTO_LOGIN = 11;           //自动code登陆

		/**
		 * Wall-clock milliseconds. It is passed to the stat reports as the event start time.
		 */
		public long requestStartTime;
		/**
		 * Callers replace the fresh default with the record being checked, so the response handler
		 * fills in that same object.
		 */
		public WXUserLoginRet tempRet = new WXUserLoginRet();
		public String scope = "";
		public String regChannel = "";
		public String permission = "";
		public int ticket = 0;
		/**
		 * True only for requests from verifyRealnameLoginAsync. It is forwarded to the
		 * anti-addiction check, and on a failed response it makes onResponse close the
		 * anti-addiction register window.
		 */
		public boolean isCheckRealName = false;
	}
	
	private IWXAPI getIWXAPI(){
		return mWXAPI;
	}
	
	private int checkWXEnv(){
		return 0;
	}
	
	@Override
	public void login() {
		Logger.d("YSDK_DOCTOR", "WX OK-login");
		Message msg = new Message();
		msg.what = MSG_UI_USER_WX_AUTH_LOGIN;
		mUiHandler.sendMessage(msg);
	}


	@Override
	public void loginWithMemory() {
        Logger.d("YSDK_DOCTOR", "WX not support this kind of login");
	}

	@Override
	public void loginWithLocalRecord(boolean isAuto) {
		Logger.d("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");
		Message msg = new Message();
		msg.what = MSG_BG_USER_WX_LOCAL_LOGIN;
		// Carries the isAuto choice to dealWithHandlerInBGMsg, where any positive value means the
		// timer flow.
		msg.arg1 = isAuto ? 1 : 0;
		mBgHandler.sendMessage(msg);
	}

	@Override
	public void loginWithLaunchRecord() {
		Logger.d("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");
		Message msg = new Message();
		msg.what = MSG_BG_USER_WX_LAUNCH_LOGIN;
		mBgHandler.sendMessage(msg);
	}


	
	/**游客账号的通用登录接口
	 * 
	 */
	private void verifyRealnameLoginAsync(WXUserLoginRet ret, int visitorSwitch) {
		if (ret != null) {
			Logger.d("YSDK_LOGIN_GUEST", "wx guest login visitorSwitch "
					+ visitorSwitch + " , qId " + TextUtils.isEmpty(DeviceUtils.getQImei()));
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.requestStartTime = System.currentTimeMillis();
			loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK;
			loginRequest.tempRet = ret;
			loginRequest.isCheckRealName = true;
			WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(
					loginRequest);
			// The server is asked to validate the access token itself, unlike the refresh and
			// launch-token requests, which use LOGIN_FLAG_NOT_CHECK_ATK.
			int checkTokenFlag = LOGIN_FLAG_CHECK_ATK;
			WXUserAutoLoginRequest loginRequestObj = new WXUserAutoLoginRequest(loginRequest.ticket, 
	                ret.open_id ,ret.access_token ,ret.refresh_token, 
	                ret.getRegChannel(), checkTokenFlag, loginResponseHandler);
			loginRequestObj.setVisitorSwitch(visitorSwitch);
			YSDKServer.getInstance().doRequest(loginRequestObj);
		}
	}
	
	/**登出
	 * 
	 */
	@Override
	public void logout() {
		Logger.d(LOG_TAG, "logout");
		final int userNum = WXUserTableModel.clearUserLoginRet();
		mLocalLoginRet = null;
		mLaunchLoginRet = null;
		// The count returned by the table model is only logged.
		Logger.d("logoutAsync userNum:" + userNum);
	}
	
	/**设置自己的登录态监听器
	 * 
	 */
	@Override
	public void setUserListener(UserListener userListener){
		Logger.d("YSDK_DOCTOR", "WX OK-setUserListener");
		mWXUserListener = userListener;
	}
	

	/**唤醒拿到的启动的参数
	 * 
	 */
	@Override
	public UserLoginRet getLaunchRecord(){
		return mLaunchLoginRet;
	}
	
	/**获取用户信息
	 *
	 */
	@Override
	public void queryUserInfo(UserRelationListener listener){
		Logger.d(LOG_TAG, "WX OK-queryUserInfo");
		//如果listener为null则结果通知给mWXUserListener
		Message msg = mBgHandler.obtainMessage(MSG_BG_USER_WX_QUERY_USER);
		msg.obj = listener;
		mBgHandler.sendMessage(msg);
	}
	
	/**取登录态
	 * 
	 */
	@Override
	public UserLoginRet getLoginRecord() {
		Logger.d(LOG_TAG, "WX OK-getLoginRecord");
		WXUserLoginRet getLoginRet = getWXUserLoginRet();
		return wxUserLoginRet2UserLoginRet(getLoginRet);
	}

	@Override
	public WakeupRet handleIntent(Intent intent) {
		Logger.d("YSDK_DOCTOR", "WX handleIntent");
		Bundle bundle = new Bundle();
		try {
			if (intent == null || intent.getExtras() == null) {
				Logger.w(LOG_TAG, "WX handleIntent Bundle EMPTY");
				Logger.d("YSDK_LOGIN_WX", "wx handleIntent intent or extras null");
				return null;
			}
			bundle.putAll(intent.getExtras());
		} catch (Exception e) {
            e.printStackTrace();
		}
        if(!bundle.containsKey("wx_callback")) {
			return null;
		}
		String wxCallbackFlag = bundle.getString("wx_callback");
		String transaction = bundle.getString("wx_transaction");
		// Bundle.getInt returns 0 when the key is absent.
		int flag = bundle.getInt("wx_errCode");
		String errStr = bundle.getString("wx_errStr");
		
		Logger.d(LOG_TAG, "handleWXCallback flag: " + flag);
		Logger.d(LOG_TAG, "handleWXCallback wxCallbackFlag: " + wxCallbackFlag);
		Logger.d(LOG_TAG, "handleWXCallback transaction: " + transaction);
		
		if("onReq".equals(wxCallbackFlag)){
			WakeupRet res = handleOnReqIntent(flag, errStr, bundle);
			Logger.d("YSDK_LOGIN_WX", "wx handleIntent " + res.ret);
			return res;
		}else if(WX_LOGIN_TRANSACTION.equals(transaction)){
			// Only the reply to this module's own SendAuth request reaches handleLoginIntent,
			// which stores the code for the launch flow.
			return handleLoginIntent(flag, errStr, bundle);
		}
		
		return null;
	}

	@Override
	public Object getPlatformObject() {
		return this.mWXAPI;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, because WeChat results arrive as intents in handleIntent rather than as
		// activity results.
		return false;
	}

	private WXUserLoginRet readLastWXUserLoginRetFormDB(){
        Logger.d(LOG_TAG, "read Last WXUserLoginRet Form DB");
        return WXUserTableModel.readLastUserLoginRet();
	}
	
	/**
	 * Updates the cache as well, so the next getWXUserLoginRet uses this record without reading
	 * the DB.
	 */
	private void saveWXUserLoginRetToDB(WXUserLoginRet ret){
        Logger.d(LOG_TAG, "save WXUserLoginRet To DB");
		mLocalLoginRet = ret;
		WXUserTableModel.saveUserLoginRet(ret);
	}
	
	/**
	 * Works out the status of the stored record from the current time in seconds, checking the
	 * refresh token first. Example: refresh_token_expire 2,000,000, access_token_expire 1,010,000
	 * and now 1,009,000 gives a refresh limit of 1,913,600, which is not reached, and an access
	 * limit of 1,008,200, which is passed, so ret 1 and flag 102002. Both refresh branches set
	 * flag 3100 and differ only in msg, depending on whether a refresh token string exists. The
	 * cached object is changed in place and returned.
	 */
	private WXUserLoginRet getWXUserLoginRet(){
        Logger.d(LOG_TAG, "getWXUserLoginRet");
		if(null == mLocalLoginRet ) {
			mLocalLoginRet = readLastWXUserLoginRetFormDB();
		}
		long currentTime = System.currentTimeMillis() / 1000;
		if ( currentTime > (mLocalLoginRet.refresh_token_expire - DEFAULT_WX_REFRESH_TOKEN_BUFFER) ){
			if(!YSDKTextUtils.ckIsEmpty(mLocalLoginRet.refresh_token)){
                Logger.d(LOG_TAG, "UserLoginRet flag：102003;wx refresh token expired！");
				mLocalLoginRet.ret = 1;
				mLocalLoginRet.flag = 3100;
				mLocalLoginRet.msg = "wx refresh token expired!" ;
			}else {
                Logger.d(LOG_TAG, "UserLoginRet flag：3100;get login ret failed, on login recrod in db! ");
				mLocalLoginRet.ret = 1;
				mLocalLoginRet.flag = 3100;
				mLocalLoginRet.msg = "get login ret failed, on login recrod in db!" ;
			}
		}else if( currentTime > (mLocalLoginRet.access_token_expire - DEFAULT_WX_ACCESS_TOKEN_BUFFER) ){
			mLocalLoginRet.ret = 1;
			mLocalLoginRet.flag = 102002;
			mLocalLoginRet.msg = "wx access token expired！" ;
		}else{
			mLocalLoginRet.ret = 0;
			mLocalLoginRet.flag = 0;
			mLocalLoginRet.msg = "wx login succ！" ;
		}
		return mLocalLoginRet;
	}
	
	/**
	 * Builds the listener-facing result: platform 2, the access token as token type 3 and the
	 * refresh token as type 4, each with its stored expiry. When flag is 102002, it reports 3102
	 * and starts a local-ticket refresh. That refresh uses mLocalLoginRet, not wxRet, so it
	 * depends on getWXUserLoginRet having loaded the cache.
	 */
	private UserLoginRet wxUserLoginRet2UserLoginRet(WXUserLoginRet wxRet){
        Logger.d(LOG_TAG, "WXUserLoginRet2UserLoginRet");
		UserLoginRet ret = new UserLoginRet(wxRet);
		ret.platform = 2;

		if(wxRet != null){
	        UserToken at = new UserToken();
	        at.type = 3;
	        at.value = wxRet.access_token;
	        at.expiration = wxRet.access_token_expire;
	        ret.token.add(at);
	        UserToken rt = new UserToken();
	        rt.type = 4;
	        rt.value = wxRet.refresh_token;
	        rt.expiration = wxRet.refresh_token_expire;
	        ret.token.add(rt);

			if( 102002 == wxRet.flag ) {
                Logger.d(LOG_TAG, "getWXUserLoginRet, access token expired, ysdk auto refresh");
				ret.flag = 3102;
				ret.msg = wxRet.msg + "ysdk Login_CheckingToken now";

				// Subject to the 60-second throttle in refreshWXToken. A dropped refresh still
				// leaves 3102 in the returned result.
				refreshWXToken(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH, mLocalLoginRet);
			}
		}
		return ret;
	}

	/**
	 * One handler object per server login request, bound to its LoginRequest so the response can
	 * be matched to its ticket and record.
	 */
	private class WXLoginResponseHandler implements HttpResponseHandler<WXUserLoginResponse> {

        private LoginRequest request;

        public WXLoginResponseHandler(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(WXUserLoginResponse response) {
            Logger.d(LOG_TAG, "loginType:" + request.ticket);
            Logger.d(LOG_TAG, response.toString());

            reportWxLoginDetailInfo(response);

			Logger.d("YSDK_LOGIN_WX", "wx check token " + response.ret + " , flag " + response.flag);
            if (0 == response.ret) {
                handleSuccResponse(response);
            } else {
                if (1200 == response.flag) {
                    handleNotRegisterRealNameResponse(response);
                } else if (handleHadRegisterRealNameResponse(response)) {
                    return;
                }
                if (request.isCheckRealName) {
                    AntiAddictionApi.getInstance().onRegisterWindowClose();
                }
            }
        }

		/**
		 * Sends a detail event for every login response. The expiry values are the seconds left on
		 * the request's record: access_token_expire 1,007,200 at now = 1,000,000,000 ms gives
		 * 1,007,200 − 1,000,000 = 7200. A ticket missing from the map is reported with the
		 * first-login defaults. Exceptions are logged and not rethrown, so reporting does not
		 * interrupt the login handling.
		 */
		private void reportWxLoginDetailInfo(WXUserLoginResponse response) {
			try {
				Map<String, String> map = new HashMap<>();
				map.put("wx_login_request",request.tempRet.toString());
				map.put("wx_login_response_errcode",String.valueOf(response.flag));
				map.put("loginType", String.valueOf(request.tempRet.getLoginType()));
				long now = System.currentTimeMillis();
				// token过期时间以秒为单位
				map.put("wx_login_atk_expire_second", String.valueOf(request.tempRet.access_token_expire - now / 1000));
				map.put("wx_login_rtk_expire_second", String.valueOf(request.tempRet.refresh_token_expire - now / 1000));
				LoginEventParams eventParams = null;
				if (sLoginEventParamsMap.containsKey(request.ticket)) {
					eventParams = sLoginEventParamsMap.get(request.ticket);
				}
				if (eventParams == null) {
					eventParams = new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN, "0", StatConstants.EventType.Default);
				}
				StatHelper.reportEventData("YSDK_Wx_Login_Response", response.flag, response.msg,
						2, response.openid, map, request.requestStartTime, true,
						eventParams.loginEventType, "");
			} catch (Exception e) {
				Logger.e(LOG_TAG, e);
			}
		}

		/**
		 * For timer tickets 9 and 10 with one of the four listed flags, it only pulls the
		 * "YSDKAutoLogin" task forward and returns true, and the listener is not called. For every
		 * other failure it reports and notifies flag 100105, keeping the server flag as errorCode
		 * and taking the openid from the response, then returns false.
		 */
		private boolean handleHadRegisterRealNameResponse(WXUserLoginResponse response) {
			if ((LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK == request.ticket
					|| LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH == request.ticket)
					&& (100000 == response.flag
					|| 100101 == response.flag
					|| 100102 == response.flag
					|| -65 == response.flag)) {
				// 如果是TimerLogin流程,token过期则让TimerLogin自发起token刷新
				BaseTask autoLoginTask = TaskManager.getInstance().getTaskByName("YSDKAutoLogin");
				if (null != autoLoginTask) {
					autoLoginTask.letTaskRunEarly();
				}
				return true;
			} else {
				WXUserLoginRet respLoginRet = new WXUserLoginRet();
				respLoginRet.ret = 1;
				respLoginRet.flag = 100105;
				respLoginRet.errorCode = response.flag;
				respLoginRet.msg = response.msg;
				respLoginRet.open_id = response.openid;
				reportWXLoginEvent(request.ticket, respLoginRet, null,
						request.requestStartTime, true);
				notifyGameLogin(respLoginRet, request.ticket);
			}

			return false;
		}

		/**
		 * Merges the response into tempRet first. For first-time auth or launcher-code logins,
		 * notification waits for the real-name register page, whose result reaches
		 * RegisterRealNameListenerHandle. Other tickets save, report and notify the record with
		 * the status parsed from this failing response.
		 */
		private void handleNotRegisterRealNameResponse(WXUserLoginResponse response) {
			request.tempRet.parseWXLoginResponse(response);
			if (LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN == request.ticket
					|| LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN == request.ticket) {
				RegisterRealNameListenerHandle realNameListener
						= new RegisterRealNameListenerHandle(this);
                Logger.d(LOG_TAG, "showRegisterPage");
				RealNameApi.getInstance().showRegisterPage(ePlatform.WX, request.tempRet.open_id,
						request.tempRet.access_token, request.tempRet.nick_name, realNameListener);
			} else {
                Logger.d(LOG_TAG, "need register real name but not first login:" + request.ticket);
				saveWXUserLoginRetToDB(request.tempRet);
				reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
				notifyGameLogin(request.tempRet, request.ticket);
			}
		}

		/**
		 * After merging the response, any ticket other than the timer tickets goes through the
		 * anti-addiction rules. When that check returns true, WxLoginAntiAddictCallback takes over
		 * completion. Otherwise, or for timer tickets, the record is saved, reported and notified
		 * here.
		 */
		private void handleSuccResponse(WXUserLoginResponse response) {
			request.tempRet.parseWXLoginResponse(response);
			if (isNotRefreshToken(request)
					&& AntiAddictionApi.getInstance().checkAntiAddictionLoginRules(response.judgeLoginData, response.visitorLoginData,
					new WxLoginAntiAddictCallback(request), request.isCheckRealName)) {
				return;
			}

			saveWXUserLoginRetToDB(request.tempRet);
			reportWXLoginEvent(request.ticket, request.tempRet, null,
					request.requestStartTime, true);
			notifyGameLogin(request.tempRet, request.ticket);
		}
	}

	/**
	 * False only for timer tickets 9, 10 and 11. Example: ticket 2 gives true and ticket 10 gives
	 * false, so timer re-logins skip the anti-addiction check.
	 */
	private boolean isNotRefreshToken(LoginRequest request) {
		return request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK
				&& request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH
				&& request.ticket != LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN;
	}

	/**
	 * Completes a login that waited on the real-name register page. Success clears the status,
	 * appends to msg, then saves, reports and notifies. Failure notifies a new record with flag
	 * 3101 that carries only the open_id, and nothing is saved.
	 */
	private class RegisterRealNameListenerHandle implements RealNameInnerListener {
		private WXLoginResponseHandler mWXLoginResponseHandler = null;
		public RegisterRealNameListenerHandle(WXLoginResponseHandler loginResponseHandler){
			this.mWXLoginResponseHandler = loginResponseHandler;
		}
		
		@Override
		public void OnRegisterRealNameNotify(BaseRet ret) {
            Logger.d(LOG_TAG, "OnRegisterRealNameNotify:" +ret.toString());
			if(0 == ret.ret){
				mWXLoginResponseHandler.request.tempRet.ret = 0;
				mWXLoginResponseHandler.request.tempRet.flag = 0;
				mWXLoginResponseHandler.request.tempRet.msg += "OnRegisterRealNameNotify";
				saveWXUserLoginRetToDB(mWXLoginResponseHandler.request.tempRet);
				reportWXLoginEvent(mWXLoginResponseHandler.request.ticket, mWXLoginResponseHandler.request.tempRet, null,
						mWXLoginResponseHandler.request.requestStartTime, true);
				notifyGameLogin(mWXLoginResponseHandler.request.tempRet, mWXLoginResponseHandler.request.ticket);
			}else{
				WXUserLoginRet respLoginRet = new WXUserLoginRet();
				respLoginRet.ret = 1;
				respLoginRet.flag = 3101;
				respLoginRet.msg = "RegisterRealName failed," +ret.msg;
				respLoginRet.open_id = mWXLoginResponseHandler.request.tempRet.open_id;
				reportWXLoginEvent(mWXLoginResponseHandler.request.ticket, respLoginRet, null,
						mWXLoginResponseHandler.request.requestStartTime, true);
				notifyGameLogin(respLoginRet, mWXLoginResponseHandler.request.ticket);
			}
		}
	}
	
	/**
	 * The flag, errStr and bundle are only logged. The result is a default WakeupRet.
	 */
	private WakeupRet handleOnReqIntent(int flag, String errStr, Bundle bundle){
        Logger.d(LOG_TAG, "handleOnReqIntent errCode: " + flag);
		return new WakeupRet();
	}
	
	/**
	 * Stores only the open id and the auth code, with null turned into "". Because the record has
	 * no tokens, launchLoginAsync will take its code-login branch under the auth ticket. The
	 * returned WakeupRet always has ret 0, platform 2 and flag 103002.
	 */
	private WakeupRet handleLoginIntent(int flag, String errStr, Bundle bundle){
        Logger.d(LOG_TAG, "handleLoginIntent errCode: " + flag);

		mLaunchLoginRetIsFromAuthLogin = true;

		String openID = bundle.getString("wx_openId");
		String code = bundle.getString("wx_code");
		
		WakeupRet ret = new WakeupRet();
		ret.ret = 0;
		ret.platform = 2;
		ret.open_id = null == openID ? "" : openID;
		ret.flag = 103002;
		
		WXUserLoginRet retRecord = new WXUserLoginRet();
		retRecord.open_id = null == openID ? "" : openID;
		retRecord.wx_code = null == code ? "" : code;
		mLaunchLoginRet = retRecord;
		
		return ret;
	}
	
	/**
	 * Runs on the UI looper. The SendAuth reply comes back as an intent to handleIntent, and the
	 * QR path goes through QRActivity. Neither path notifies the listener from here.
	 */
	private void loginAsync() {
        Logger.d(LOG_TAG, "loginAsync");
		// WeChat answers the app's launch activity (handleIntent); without WeChat the user scans a QR code.
		if (!YSDKSystem.getInstance().isPlatformInstalled(ePlatform.WX)) {
			scanLogin();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = WX_LOGIN_SCOPE;
		req.transaction = WX_LOGIN_TRANSACTION;
		getIWXAPI().sendReq(req);
	}

	
    private void scanLogin() {
        Logger.d(LOG_TAG, "lauchQRCodeActivity ");
		Logger.d("YSDK_LOGIN_WX", "wx scanLogin");
		// Opens the QR activity from the SDK's current activity.
		QRActivity.enterActivity(YSDKSystem.getInstance().getActivity());
    }



	/**使用自动登录的方式
	 * 
	 */
	public void autoLoginAsync() {
		Logger.d(LOG_TAG, "autoLoginAsync");
		
		//首先验证本地是否有有效的登录记录
		WXUserLoginRet loginRet = getWXUserLoginRet();
		if(null!=loginRet && 0 == loginRet.ret ){
			Logger.d("YSDK_LOGIN_WX", "local auto login");
			Logger.d(LOG_TAG, "REQUEST_TICKET_AUTO_LOGIN");

			LoginRequest loginRequest = new LoginRequest();
			loginRequest.requestStartTime = System.currentTimeMillis();
			loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK;
			loginRequest.tempRet = loginRet;

			WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(loginRequest);
			int checkTokenFlag = LOGIN_FLAG_CHECK_ATK;
			WXUserAutoLoginRequest loginRequestObj = new WXUserAutoLoginRequest(loginRequest.ticket, 
                    loginRet.open_id ,loginRet.access_token ,loginRet.refresh_token, 
                    loginRet.getRegChannel(), checkTokenFlag, loginResponseHandler);
            YSDKServer.getInstance().doRequest(loginRequestObj);
		}else if (null!=loginRet && 102002 == loginRet.flag ){
			refreshWXToken(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH, loginRet);

		}else{
			Logger.d("YSDK_LOGIN_WX", "local auto login fail");
			loginRet = new WXUserLoginRet();
			loginRet.platform = 2;
			loginRet.ret = 1;
			loginRet.flag = 3100;
			loginRet.msg = "wx local token invalid" ;
			notifyGameLogin(loginRet, LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN);
			reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN, loginRet, null, System.currentTimeMillis(), true);
		}
	}

	
	/**使用本地记录登录的方式
	 * 
	 */
	public void localLoginAsync() {
		Logger.d(LOG_TAG, "localLoginAsync");
		
		//首先验证本地是否有有效的登录记录
		WXUserLoginRet loginRet = getWXUserLoginRet();
		if(null!=loginRet && 0 == loginRet.ret ){
			Logger.d("YSDK_LOGIN_WX", "wx local login async");
			Logger.d(LOG_TAG, "REQUEST_TICKET_CHECK_TOKEN");

			LoginRequest loginRequest = new LoginRequest();
			loginRequest.requestStartTime = System.currentTimeMillis();
			loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK;
			loginRequest.tempRet = loginRet;

			WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(loginRequest);
			int checkTokenFlag = LOGIN_FLAG_CHECK_ATK;
			WXUserAutoLoginRequest loginRequestObj = new WXUserAutoLoginRequest(loginRequest.ticket,
					loginRet.open_id, loginRet.access_token, loginRet.refresh_token,
					loginRet.getRegChannel(), checkTokenFlag, loginResponseHandler);
			YSDKServer.getInstance().doRequest(loginRequestObj);
		}else if (null!=loginRet && 102002 == loginRet.flag ) {
			refreshWXToken(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH, loginRet);
		}else {
			Logger.d("YSDK_LOGIN_WX", "wx local login async fail");
			loginRet = new WXUserLoginRet();
			loginRet.platform = 2;
			loginRet.ret = 1;
			loginRet.flag = 3100;
			loginRet.msg = "wx local token invalid" ;
			notifyGameLogin(loginRet, LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN);
			reportWXLoginEvent(LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN, loginRet, null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * Chooses among four cases using the record stored by handleLoginIntent. A record with both
	 * tokens is checked under ticket 7. A record with a code does a first login under ticket 1 or
	 * 6. A record with neither fails with its own contents. No record fails with a new record. The
	 * record is cleared at the end, so a second call always takes the no-record branch.
	 */
	private void launchLoginAsync() {
		Logger.d(LOG_TAG, "launchLoginAsync");
		Logger.d("YSDK_LOGIN_WX", "wx launch login");
		
		WXUserLoginRet loginRet = mLaunchLoginRet;
		if(null != loginRet && !YSDKTextUtils.ckIsEmpty(loginRet.access_token) 
				&& !YSDKTextUtils.ckIsEmpty(loginRet.refresh_token)){//已有token，校验token
            Logger.d(LOG_TAG, "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
			Logger.d("YSDK_LOGIN_WX", "wx check token");
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.tempRet = loginRet;
			loginRequest.requestStartTime = System.currentTimeMillis();
			loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK;
			WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(loginRequest);
			// Token check here does not ask the server to validate the access token, unlike the
			// local and timer checks.
			int checkTokenFlag = LOGIN_FLAG_NOT_CHECK_ATK;
			WXUserAutoLoginRequest loginRequestObj = new WXUserAutoLoginRequest(loginRequest.ticket,
					loginRet.open_id, loginRet.access_token, loginRet.refresh_token,
					loginRet.getRegChannel(), checkTokenFlag, loginResponseHandler);
			YSDKServer.getInstance().doRequest(loginRequestObj);
		}else	if( null != loginRet && !YSDKTextUtils.ckIsEmpty(loginRet.wx_code) ){//已有code，用code登录
            Logger.d(LOG_TAG, "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
			Logger.d("YSDK_LOGIN_WX", "wx check first token");
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.requestStartTime = System.currentTimeMillis();
			if (mLaunchLoginRetIsFromAuthLogin) {
				loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN;
			} else {
				loginRequest.ticket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN;
			}
			loginRequest.tempRet = loginRet;
			WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(loginRequest);
			// The grant type is passed as an empty string. Only the code and the ticket identify
			// this request.
			String grantType = "";
			WXUserFirstLoginRequest loginRequestObj = new WXUserFirstLoginRequest(grantType, loginRet.wx_code,
					loginRequest.ticket, loginResponseHandler);
			YSDKServer.getInstance().doRequest(loginRequestObj);
		}else if(null != loginRet){
            Logger.d(LOG_TAG, "wx login failed");

			// Reuses the stored wake-up record, keeping its open_id and flag, and only marks it
			// failed with platform 2.
			loginRet = mLaunchLoginRet;
			loginRet.ret = 1;
			loginRet.platform = 2;
			int reportTicket = 0;
			if (mLaunchLoginRetIsFromAuthLogin) {
				reportTicket = LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN;
			} else {
				reportTicket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
			}
			notifyGameLogin(loginRet, reportTicket);
			reportWXLoginEvent(reportTicket, loginRet, null, System.currentTimeMillis(), true);
		}else{
            Logger.d(LOG_TAG, "wake up login failed, token is not good!");
			loginRet = new WXUserLoginRet();
			loginRet.ret = 1;
			loginRet.platform = 2;
			loginRet.msg = "wake up login failed, token is not good!";
			int reportTicket = 0;
			if (mLaunchLoginRetIsFromAuthLogin) {
				reportTicket = LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN;
			} else {
				reportTicket = LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
			}
			notifyGameLogin(loginRet, reportTicket);
			reportWXLoginEvent(reportTicket, loginRet, null, System.currentTimeMillis(), true);
		}
		mLaunchLoginRet = null;
	}

	/**
	 * Seconds since the epoch. Starting at 0 lets the first refresh through. It is shared by local
	 * and timer refreshes.
	 */
	private long mLastRefreshTime = 0;
		
	/**
	 * Sends a refresh request without the server-side access-token check, at most once per 60 s.
	 * Example: the last refresh was at 1000 s and now is 1059 s, so 59 < 60 and the call is
	 * dropped without notification; at 1060 s it is sent. The timestamp is set before the request
	 * is sent, whatever the outcome.
	 */
	private void refreshWXToken(int ticket, WXUserLoginRet loginRet) {
        Logger.d(LOG_TAG, "refreshWXToken");
        int REFRESH_TIME_DURATION = 1 * 60;		//最多1分钟refresh一次
		if (System.currentTimeMillis() / 1000 - this.mLastRefreshTime < REFRESH_TIME_DURATION){
            Logger.d(LOG_TAG, "a refreshWXToken send less than one minute, this one is abandoned");
			return;
		}
		this.mLastRefreshTime = System.currentTimeMillis() / 1000;
		
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.requestStartTime = System.currentTimeMillis();
		loginRequest.ticket = ticket;
		loginRequest.tempRet = loginRet;
		
		WXLoginResponseHandler loginResponseHandler = new WXLoginResponseHandler(loginRequest);
		int checkTokenFlag = LOGIN_FLAG_NOT_CHECK_ATK;
		WXUserAutoLoginRequest loginRequestObj = new WXUserAutoLoginRequest(loginRequest.ticket, 
                loginRet.open_id ,loginRet.access_token ,loginRet.refresh_token, 
                loginRet.getRegChannel(), checkTokenFlag, loginResponseHandler);
        YSDKServer.getInstance().doRequest(loginRequestObj);
	}

	/**
	 * Final delivery of every login outcome. A null record is replaced by a flag 2004 failure.
	 * loginType is set to 0, 1 or 2 from the ticket group; the scan ticket 12 matches no group and
	 * leaves it unchanged. The conversion can itself start a refresh when the flag is 102002.
	 */
	public void notifyGameLogin(WXUserLoginRet ret, int loginTicket){
		if(null == ret){
			ret = new WXUserLoginRet();
			ret.ret = 1;
			ret.flag = 2004;
			ret.msg = "notify game login ret is null";
		}
		if (isLoginTypeAuth(loginTicket)) {
			ret.setLoginType(0);
		} else if (isLoginTypeAuto(loginTicket)) {
			ret.setLoginType(1);
		} else if (isLoginTypeTimer(loginTicket)) {
			ret.setLoginType(2);
		}
        Logger.d(LOG_TAG, "notifyGameLogin:" + ret.toString());
		if(null != mWXUserListener){
			Logger.d("YSDK_LOGIN_WX", "notify login ret " + ret.ret + " , flag " + ret.flag);
			UserLoginRet gameRet = wxUserLoginRet2UserLoginRet(ret);
			mWXUserListener.OnLoginNotify(gameRet);
            Logger.d(LOG_TAG, "mWXUserListener.OnLoginNotify");
		} else {
            Logger.w(LOG_TAG, "mWXUserListener not set");
		}
	}

	/**
	 * Auth group: the auth request and all three launcher tickets map to loginType 0.
	 */
	boolean isLoginTypeAuth(int loginTicket) {
		return loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN;
	}

	/**
	 * Local group maps to loginType 1.
	 */
	boolean isLoginTypeAuto(int loginTicket) {
		return loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH;
	}

	/**
	 * Timer group maps to loginType 2. The same three tickets skip anti-addiction in
	 * isNotRefreshToken.
	 */
	boolean isLoginTypeTimer(int loginTicket) {
		return loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK
				|| loginTicket == LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH;
	}

	/**
	 * These are the tickets passed to reportUserInfoEvent.
	 */
	static class RelationRequest {
		private static final int REQUEST_TICKET_WX_USER_REMOTE_SUCC = 0; // 远端获取
		private static final int REQUEST_TICKET_WX_USER_LOCAL_SUCC = 1; // 本地缓存获取
		private static final int REQUEST_TICKET_WX_USER_LOCAL_BAD = 2;
		private static final int REQUEST_TICKET_WX_USER_LOGIN_BAD = 3; // 登录态获取失败
		private static final int REQUEST_TICKET_WX_USER_REMOTE_BAD = 4;

		public long requestStartTime = 0;
		public String openId = "";
		public UserRelationListener listener = null;
	}

	/**
	 * Binds a user-info response to its RelationRequest, so the result reaches the caller's
	 * listener or the default one.
	 */
	private class WXUserInfoResponseHandler implements HttpResponseHandler<WXUserInfoResponse> {
		private RelationRequest request;
		public WXUserInfoResponseHandler(RelationRequest request) {
			this.request = request;
		}

		@Override
		public void onResponse(WXUserInfoResponse response) {
			dealWithWXUserInfoResponse(response, request);
		}
	}

	/**
	 * Builds the relation result with info_type 1 and platform 2. ret 0 with user info succeeds,
	 * and ret 0 without it gives 3201. A failure with one of the four listed flags falls back to
	 * the person info stored for the open id; it succeeds if that info has a non-empty openId and
	 * gives 100105 if not. Any other failure gives 100105. Each branch reports a different
	 * RelationRequest ticket.
	 */
	private void dealWithWXUserInfoResponse(WXUserInfoResponse response, RelationRequest request) {
        Logger.d(LOG_TAG, response.toString());

		UserRelationRet respRelationRet = new UserRelationRet();
		respRelationRet.info_type = 1;
		respRelationRet.platform = 2;

		if( 0 == response.ret ){
			if(null != response.userInfo) {
				respRelationRet.ret = 0;
				respRelationRet.flag = 0;
				respRelationRet.msg = "wx query user info succ!";
				respRelationRet.persons.add(response.userInfo);
				reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_SUCC, respRelationRet.flag,
						respRelationRet.msg, request.openId, null, System.currentTimeMillis());
			} else {
				respRelationRet.ret = 1;
				respRelationRet.flag = 3201;
				respRelationRet.msg = response.toString();
				reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_BAD, respRelationRet.flag,
						respRelationRet.msg, request.openId, null, System.currentTimeMillis());
			}
		}else {
			if(100000 == response.flag
					|| 100101 == response.flag
					|| 100102 == response.flag
					|| -65 == response.flag) {

				UserInnerPersonInfo personInfo = WXUserTableModel.readPersonInfoByOpenId(request.openId);
				if (null != personInfo && !YSDKTextUtils.ckIsEmpty(personInfo.openId)) {
					respRelationRet.ret = 0;
					respRelationRet.flag = 0;
					respRelationRet.msg = "wx query user info succ from local cache!";
					respRelationRet.persons.add(personInfo);
					reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_LOCAL_SUCC,
							respRelationRet.flag, respRelationRet.msg, request.openId, null,
							System.currentTimeMillis());
				} else {
					respRelationRet.ret = 1;
					respRelationRet.flag = 100105;
					respRelationRet.msg = "wx query user info from local cache failed!" + response.toString();
					reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_LOCAL_BAD,
							respRelationRet.flag, respRelationRet.msg, request.openId, null,
							System.currentTimeMillis());
				}
			} else {
				respRelationRet.ret = 1;
				respRelationRet.flag = 100105;
				respRelationRet.msg = response.toString();
				reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_REMOTE_BAD, respRelationRet.flag,
						respRelationRet.msg, request.openId, null, System.currentTimeMillis());
			}
		}

		if(null != request.listener) {
            Logger.d("notify relation to :" + request.listener.toString());
			request.listener.OnRelationNotify(respRelationRet);
		} else {
			notifyGameRelation(respRelationRet);
		}
	}

	/**
	 * Sends the server query only when the stored record's status is ret 0. A record within 1800 s
	 * of access-token expiry therefore fails at once with flag 3100 and ticket 3 instead of
	 * starting a refresh.
	 */
	private void queryUserInfoAsync(UserRelationListener listener) {
        Logger.d(LOG_TAG, "queryUserInfoAsync");
        RelationRequest relationRequest = new RelationRequest();
		relationRequest.requestStartTime = System.currentTimeMillis();
		relationRequest.listener = listener;

		WXUserLoginRet loginRet = getWXUserLoginRet();
		if(0 == loginRet.ret) {
			relationRequest.openId = loginRet.open_id;
			WXUserInfoResponseHandler infoResponseHandler = new WXUserInfoResponseHandler(relationRequest);
			WXUserInfoRequest infoRequest = new WXUserInfoRequest(
					loginRet.open_id, loginRet.access_token, infoResponseHandler);
			YSDKServer.getInstance().doRequest(infoRequest);
		} else {
            Logger.d(LOG_TAG, "get local wechat record failed");

			UserRelationRet ret = new UserRelationRet();
			ret.ret = 1;
			ret.flag = 3100;
            ret.msg = "get local wechat record failed";
			ret.info_type = 1;
			ret.platform = 2;
			if(null != listener){
                Logger.d("notify relation to :" + listener.toString());
				listener.OnRelationNotify(ret);
			}else{
				notifyGameRelation(ret);
			}
			reportUserInfoEvent(RelationRequest.REQUEST_TICKET_WX_USER_LOGIN_BAD, ret.flag, ret.msg,
					loginRet.open_id, null, System.currentTimeMillis());
		}
	}

	/**
	 * A null result is replaced with flag -1 before delivery. Without a listener the result is
	 * only logged.
	 */
	private void notifyGameRelation(UserRelationRet ret){
		if(null == ret){
			ret = new UserRelationRet();
			ret.ret = 1;
			ret.flag = -1;
			ret.msg = "notify game relation ret is null";
		}
        Logger.d(LOG_TAG, "notifyGameRelation:" + ret.toString());
		if(null != mWXUserListener && null != ret){
			mWXUserListener.OnRelationNotify(ret);
            Logger.d(LOG_TAG, "mWXUserListener.OnRelationNotify");
		} else {
            Logger.w(LOG_TAG, "mWXUserListener not set");
		}
	}






	private static final String STAT_EVENT_NAME_FRIST_LOGIN = "YSDK_User_Login_FirstLogin_WX";		//auth首次登陆
	public static final String STAT_EVENT_NAME_FRIST_SCAN_LOGIN = "YSDK_User_Login_FirstScanLogin_WX";		//扫码首次登陆
	private static final String STAT_EVENT_NAME_LOCAL_LOGIN = "YSDK_User_Login_LocalLogin_WX";		//本地登陆
	private static final String STAT_EVENT_NAME_TIMER_LOGIN = "YSDK_User_Login_TimerLogin_WX";		//TIMER登陆
	private static final String STAT_EVENT_NAME_LAUNCHER_LOGIN = "YSDK_User_Login_LauncherLogin_WX";// 启动登陆
	private static final String STAT_EVENT_NAME_QUERY_USER = "YSDK_User_UserInfo_WX";				//user_info上报

	/**
	 * 不需要校验access token
	 */
	private static final int LOGIN_FLAG_NOT_CHECK_ATK = 0;
	/**
	 * 需要校验access token
	 */
	private static final int LOGIN_FLAG_CHECK_ATK = 1;
	/**
	 * Maps each login ticket to its stat event and report loginType ("1" auth, "2" local, "3"
	 * timer, "4" launcher). Tickets that are not in the map fall back to the first-login event
	 * with loginType "0".
	 */
	private static final Map<Integer, LoginEventParams> sLoginEventParamsMap = new HashMap<Integer, LoginEventParams>();

	static {
	    // Only the auth-login ticket is reported with the Click event type. Every other ticket
	    // uses Default.
	    sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTH_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN, "1", StatConstants.EventType.Click));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_SCAN_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_FRIST_SCAN_LOGIN, "1", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_TOKEN_REFRESH,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LOCAL_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LOCAL_LOGIN, "2", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_CODE_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_LAUNCHER_BAD_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_LAUNCHER_LOGIN, "4", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_CHECK,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_TOKEN_REFRESH,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
        sLoginEventParamsMap.put(LoginRequest.REQUEST_TICKET_WX_AUTO_LOGIN,
                new LoginEventParams(STAT_EVENT_NAME_TIMER_LOGIN, "3", StatConstants.EventType.Default));
	}

	/**
	 * Looks up the ticket's event parameters, falling back to the first-login defaults. It fills
	 * the caller's map in place, or a new one when none is given, and reports success or failure
	 * through reportWxLoginEvent.
	 */
	protected void reportWXLoginEvent(int ticket, WXUserLoginRet ret,
									  Map<String, String> eventParams, long eventStartTime, boolean isRealTime) {
		LoginEventParams params = null;
		if (sLoginEventParamsMap.containsKey(ticket)) {
			params = sLoginEventParamsMap.get(ticket);
		}
		if (params == null) {
			params = new LoginEventParams(STAT_EVENT_NAME_FRIST_LOGIN, "0", StatConstants.EventType.Default);
		}

		Map<String, String> map = eventParams != null ? eventParams : new HashMap<String, String>();
		fillReportEventParams(ticket, ret, params.loginType, map);

		reportWxLoginEvent(ret, eventStartTime, isRealTime, params.loginEventType, map);
	}

	void reportWxLoginEvent(WXUserLoginRet ret, long eventStartTime, boolean isRealTime,
							StatConstants.EventType loginEventType, Map<String, String> map) {
		// The choice between success and failure depends on flag alone, not on ret. Example: a
		// visitor login sets flag 0 and is reported as a success.
		if (ret.flag == 0) {
			StatHelper.reportEventData("YSDK_User_Login_Success", ret.flag,
					ret.msg, 2, ret.open_id,
					map, eventStartTime, isRealTime,
					loginEventType, "");
		} else {
			StatHelper.reportEventData("YSDK_User_Login_Fail", ret.flag,
					ret.msg, 2, ret.open_id,
					map, eventStartTime, isRealTime,
					loginEventType, "");
		}
	}

	/**
	 * Adds the common login fields, including the record's flag as loginErrorCode and its server
	 * errorCode. An exception is logged and the entries already added stay in the map.
	 */
	void fillReportEventParams(int ticket, WXUserLoginRet ret, String loginType, Map<String, String> map) {
		try {
			map.put("ticket", "" + ticket);
			//isFirst 是否首次登陆
			map.put("isFirst", String.valueOf(ret.getUserType()));
			map.put("channel", YSDKSystem.getInstance().getChannelId());
			map.put("regChannel", ret.getRegChannel());
			map.put("offerid", YSDKSystem.getInstance().getOfferId());
			map.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
			//loginType 登录类型 1 首次登录 2 本地登录 3 定时登录 4 启动登录
			map.put("loginType", loginType);
			//loginErrorCode 本地登录错误码：0 正常
			map.put("loginErrorCode",String.valueOf(ret.flag));
			// loginResponseErrorCode 网络回包错误码，网络交互的错误码
			map.put("loginResponseErrorCode",String.valueOf(ret.errorCode));
			//是否游客 0 否 1是
			map.put("loginIsVisitor",AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0");
            Logger.d("loginIsVisitor" + (AntiAddictionApi.getInstance().isVisitorState() ? "1" : "0"));
		} catch (Exception e) {
			Logger.e(LOG_TAG, e);
		}
	}

	/**
	 * Tags each user-info report with its RelationRequest ticket under the first-login-style
	 * "ticket" key, and sends it with device info under the user-info event name.
	 */
	private void reportUserInfoEvent(int ticket, int flag, String retDetail,
			String openid, Map<String, String> eventParams, long eventStartTime) {
		Map<String, String> map = eventParams != null ? eventParams : new HashMap<String, String>();
		map.put("ticket", "" + ticket);
		
		StatHelper.reportApiEventWithDeviceInfo(STAT_EVENT_NAME_QUERY_USER, flag, retDetail, 
				2, openid, map, eventStartTime, true);
	}

	/**
	 * Finishes a login once the anti-addiction rules have decided. Register-required (3103) and
	 * check-failed (3101) outcomes notify without saving the record. The play and visitor outcomes
	 * save it first. onRequestLogin posts a background re-check through verifyRealnameLoginAsync,
	 * which runs this response path again with isCheckRealName set.
	 */
	private class WxLoginAntiAddictCallback implements LoginAntiAddictCallBack {
		private LoginRequest request;
		public WxLoginAntiAddictCallback(LoginRequest request) {
			this.request = request;
		}

		@Override
		public void onRegisterRealName() {//user not register realname
			WXUserLoginRet loginRet = request.tempRet;
			loginRet.ret = 1;
			loginRet.flag = 3103;
			loginRet.msg = "user need register realname";
			notifyGameLogin(loginRet, request.ticket);
			reportWXLoginEvent(request.ticket, loginRet, null, request.requestStartTime, true);
		}

		@Override
		public void onExecuteInstruction(AntiAddictRet instruction) {//user playing games
			saveWXUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
		}

		@Override
		public void onRequestLogin(int loginType) {
			Message msg = new Message();
			msg.what = MSG_BG_USER_WX_REALNAME_CHECK_LOGIN;
			msg.arg1 = loginType;
			msg.obj = request.tempRet;
			mBgHandler.sendMessage(msg);
		}

		@Override
		public void onVisitorLogin() {//user visitor
			// The visitor outcome clears any failure status before saving, so the record reads as
			// successful.
			request.tempRet.ret = 0;
			request.tempRet.flag = 0;
			request.tempRet.msg = "visitor login";
			saveWXUserLoginRetToDB(request.tempRet);
			notifyGameLogin(request.tempRet, request.ticket);
			reportWXLoginEvent(request.ticket, request.tempRet, null, request.requestStartTime, true);
		}

		@Override
		public void onRealNameCheckFailed() {
			WXUserLoginRet loginRet = request.tempRet;
			loginRet.ret = 1;
			loginRet.flag = 3101;
			loginRet.msg = "user not register realname";
			notifyGameLogin(loginRet, request.ticket);
			reportWXLoginEvent(request.ticket, loginRet, null, request.requestStartTime, true);
		}
	}

	/**
	 * Report settings for one ticket group. loginType goes into the "loginType" report entry and
	 * loginEventType is passed to StatHelper.
	 */
	static class LoginEventParams {
		private String loginEventName;
		private String loginType;
		private StatConstants.EventType loginEventType;

		public LoginEventParams(String loginEventName, String loginType, StatConstants.EventType loginEventType) {
			this.loginEventName = loginEventName;
			this.loginType = loginType;
			this.loginEventType = loginEventType;
		}
	}
}
