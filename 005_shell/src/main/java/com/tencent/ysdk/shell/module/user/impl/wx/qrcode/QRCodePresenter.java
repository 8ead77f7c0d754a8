/*
 * Drives the WeChat QR-code login screen. It fetches signed auth parameters through QRCodeModel,
 * passes them to the WeChat SDK's IDiffDevOAuth, updates QRCodeView as the QR image arrives and is
 * scanned, and reports each stage to StatHelper. Control runs from auth to requestQRCodeParam,
 * then on success to requestQRCode, then through the SDK's finish callback to responseAuthResult.
 * responseAuthResult packs the outcome into an Intent naming the app's launch activity, hands it
 * to YSDKSystem.handleIntent, and finishes the hosting Activity.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

public class QRCodePresenter implements IQRCodePresenter {

	private Activity mActivity;
	private QRCodeModel qrCodeModel;
	private QRCodeView qrCodeView;
	/**
	 * Obtained once at construction; auth and endAuth both act on this object.
	 */
	private final IDiffDevOAuth oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
	private static final String STAT_LOGIN_PLATFORM_WX = "wx";
	/**
	 * START event code reported when auth catches an exception.
	 */
	private static final int ERROR_CODE_NATIVE = -1000;
	/**
	 * Result code that responseAuthCancel passes on.
	 */
	private static final int ERROR_CODE_CANCEL = -2;
	private static final String EVENT_START = "YSDK_User_Login_FirstScanLogin_WX_START";
	private static final String EVENT_SCAN = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
	private static final String EVENT_RESULT = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
	private static final String EVENT_API = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";

	/**
	 * mActivity is assigned before QRCodeView is built because QRCodeView reads getActivity in its
	 * constructor.
	 */
	public QRCodePresenter(Activity mActivity) {
		this.mActivity = mActivity;
		this.qrCodeView = new QRCodeView(this);
		this.qrCodeModel = new QRCodeModel(this);
	}

	/**
	 * Creates a new presenter on every call; no instance is kept.
	 */
	public static QRCodePresenter getInstance(Activity activity) {
		return new QRCodePresenter(activity);
	}

	/**
	 * 开始扫码登录
	 */
	public void auth(){
		Logger.d("QRCode", "QRAuth Start");
		Logger.d("YSDK_LOGIN_WX", "wx qr auth");
		// START is reported with code 0 only after showLoading and requestQRCodeParam return
		// without throwing. An exception in either is reported with ERROR_CODE_NATIVE instead, and
		// loading is not hidden.
		try {
			qrCodeView.showLoading();
			requestQRCodeParam();
			reportWXScanEvent(EVENT_START, "", 0, "", null, System.currentTimeMillis(), true);
		}catch (Exception e){
			e.printStackTrace();
			reportWXScanEvent(EVENT_START, "", ERROR_CODE_NATIVE, "Native Exception", null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * 取消扫码登录
	 */
	public void endAuth(){
		Logger.d("QRCode", "QRAuth Stop");
		oAuth.stopAuth();
	}

	public Activity getActivity(){
		return mActivity;
	}

	/**
	 * 获取扫码登录所需参数
	 */
	private void requestQRCodeParam(){
		Logger.d("QRCode", "QRAuth requestQRCodeParam");
		// On success, the QR request is started before the API event is reported. On error,
		// loading is hidden, the error code and message are reported, and no QR request is made.
		qrCodeModel.requestForAuthParam(new QRCodeModel.AuthParamCallBack() {
			@Override
			public void onSuccess(String appid, String scope, String noncestr, String timestamp, String signature) {
				Logger.d("YSDK_LOGIN_WX", "wx request qr succ");
				requestQRCode(appid, scope, noncestr, timestamp, signature);
				reportWXScanEvent(EVENT_API, "", 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				Logger.d("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " + errMsg);
				qrCodeView.hideLoading();
				Logger.e("QRCode","ErrCode: " + errCode + " Err:" + errMsg);
				reportWXScanEvent(EVENT_API, "", errCode, errMsg, null, System.currentTimeMillis(), true);
			}
		});
	}

	private void requestQRCode(String appid, String scope, String noncestr, String timestamp, String signature){
		Logger.d("QRCode", "QRAuth requestQRCode");
		Logger.d("YSDK_LOGIN_WX", "wx auth");
		// The image callback swaps loading for the QR code, and a scan updates the tip and reports
		// EVENT_SCAN. The finish callback passes the SDK error code and auth code on with an empty
		// error string.
		oAuth.auth(appid, scope, noncestr, timestamp, signature, new OAuthListener() {
			@Override
			public void onAuthGotQrcode(byte[] image) {
				qrCodeView.hideLoading();
				qrCodeView.showQRCode(image);
			}

			@Override
			public void onQrcodeScanned() {
				qrCodeView.showScanedInfo();
				reportWXScanEvent(EVENT_SCAN, "", 0, "", null, System.currentTimeMillis(), true);
			}

			@Override
			public void onAuthFinish(int errCode, String authCode) {
				responseAuthResult(errCode, "", authCode);
			}
		});
	}

	/**
	 * 扫码登录结果回调
	 */
	public void responseAuthResult(int errCode, String errStr, String code){
		Logger.d("QRCode", "QRAuth responseAuthResult");
		Logger.d("YSDK_LOGIN_WX", "wx responseAuthResult " + errCode + " , errStr : " + errStr);

		PackageManager pm = mActivity.getPackageManager();
		String packageName = mActivity.getPackageName();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		// Any exception while building or handling the intent is only printed; the finally block
		// still finishes mActivity, so the screen closes on every outcome.
		try {
			Class<?> launchActivity = Class.forName(launchIntent.getComponent().getClassName());
			Intent intent = new Intent(mActivity, launchActivity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// The wx_* extras carry the callback name, error code and string, a fixed transaction
			// tag and the auth code. The intent is passed to YSDKSystem.handleIntent directly
			// rather than started.
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", errCode);
			intent.putExtra("wx_errStr", errStr);
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", code);

			// The auth code is reported as the event's ticket.
			reportWXScanEvent(EVENT_RESULT, code, errCode, errStr, null, System.currentTimeMillis(), true);

			Logger.d("YSDK_LOGIN_WX", "wx handleIntent");

			YSDKSystem.getInstance().handleIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mActivity.finish();
		}
	}

	/**
	 * Goes through responseAuthResult with code -2, so cancelling also finishes the Activity.
	 */
	public void responseAuthCancel(){
		Logger.d("QRCode", "QRAuth responseAuthCancel");
		responseAuthResult(ERROR_CODE_CANCEL, "user cancel", "");
	}

	/**
	 * A non-null eventParams map is written into directly, and null gets a fresh HashMap; every
	 * call in this class passes null.
	 */
	protected void reportWXScanEvent(String eventName, String ticket, int code, String detail, Map<String, String> eventParams, long eventStartTime, boolean isRealTime) {
		Map<String, String> map = eventParams != null ? eventParams : new HashMap<String, String>();
		map.put("ticket", ticket);
		map.put("loginPlatform", STAT_LOGIN_PLATFORM_WX);
		StatHelper.reportEventData(eventName, code, detail, ePlatform.WX.val(), "", map, eventStartTime, isRealTime,
				StatConstants.EventType.Default, "");
	}

}
