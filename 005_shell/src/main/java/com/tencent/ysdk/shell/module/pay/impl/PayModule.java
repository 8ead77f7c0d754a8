/*
 * Queues recharge and goods-purchase requests onto a UI-thread Handler, runs each one through a
 * single pay path, and delivers the result to the caller's PayListener on that same thread. Every
 * public entry point first passes a pay gate made of the free-login switch and the enable flag. In
 * the sandbox environment, an entry point then waits for an offer id and key from the server
 * before it continues. Requests travel as small holder objects in Message.obj, and the handler
 * type-checks each one before dispatch. init must run before any entry point, because it creates
 * the handler that every request is posted to.
 */
package com.tencent.ysdk.shell.module.pay.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.billing.BillingStandIn;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.libware.encrypt.SHA;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.msgbox.MsgBoxApiImpl;
import com.tencent.ysdk.shell.module.pay.PayInterface;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdRequest;
import com.tencent.ysdk.shell.module.sandbox.business.GetMidasOfferIdResponse;
import com.tencent.ysdk.shell.module.stat.StatEvent;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayModule extends Module implements PayInterface {
	// 回调UI处理Handler
	private Handler mUiHandler = null;

	/**
	 * Message codes for HandlerInUI. Each code pairs with one holder type in msg.obj: the login
	 * result, NotifyPayPara, RechargePara or BuyGoodsPara.
	 */
	private static final int MSG_INIT_PAY = 1;
	private static final int MSG_NOTIFY_PAY = 2;
	private static final int MSG_PAY_RECHARGE = 3;
	private static final int MSG_PAY_BUY_GOODS = 4;

	/**
	 * 是否允许支付
	 */
	private boolean isPayEnable = true;

	/**
	 * 支付被禁用时弹出的消息
	 */
	private MsgItem payMsg = null;

	public PayModule() {
		name = "pay";
	}

	@Override
	public void init() {
		super.init();
		// Binds the handler to the UI looper, so queued requests and listener callbacks run one at
		// a time, in posting order, on that thread.
		mUiHandler = new HandlerInUI(YSDKSystem.getInstance().getLooper(YSDKThreadManager.LOOPER_UI));
		// Pay setup is tied to login: only a result with both ret and flag equal to 0 queues
		// MSG_INIT_PAY.
		UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
	}

	private class UserInnerLoginListenerImp implements UserInnerLoginListener {
		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			if (ret != null && 0 == ret.ret && 0 == ret.flag) { // 登录成功之后才去init
																// pay
				Logger.d("YSDK_PAY", "PayModule init start");
				// The login result rides in msg.obj so that the handler can check its type before
				// using it.
				Message msg = Message.obtain(mUiHandler, MSG_INIT_PAY, ret);
				mUiHandler.sendMessage(msg);
				Logger.d("YSDK_PAY", "PayModule init end");
			}
		}
	}

	/**
	 * 用户登录完成之后进行的支付模块初始化
	 * 
	 * @param ret
	 *            登录结果
	 */
	private void initPayAsync(UserLoginRet ret) {
		Logger.d("YSDK_PAY", "PayModule init async start");
	}

	@Override
	protected void selfCheck() {
		// 检测权限
		PayModuleSelfCheck.checkPermission();

		// 检测本地config
		PayModuleSelfCheck.checkSDKConfig();
	}

	private void doctor() {
		Logger.d("YSDK_PAY", "doctor");
		// Reads a comma-separated list of class names from config. An empty value ends the check
		// with no report.
		String value = Config.readConfig("YSDK_PAY_LIST", "");
		if (YSDKTextUtils.ckIsEmpty(value)) {
			Logger.d("value is null");
			return;
		}
		String result = "";
		String[] strarray = value.split(",");
		if (null != strarray && strarray.length > 0) {
			Class test = null;
			for (String className : strarray) {
				test = null;
				try {
					// A class that fails to load has its stack trace printed and is skipped, so
					// one bad name does not stop the loop.
					test = Class.forName(className);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != test) {
					int start = className.lastIndexOf(".");
					// Appends the simple name and an underscore. For example, "a.b.Foo,a.c.Bar"
					// with both classes loadable gives "Foo_Bar_".
					result += className.substring(start + 1) + "_";
				}
			}
		}
		// A report is sent only when at least one listed class was loaded.
		if (YSDKTextUtils.ckIsEmpty(result)) {
			Logger.d("result is null");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("payInfo", result);
			reportPay("YSDK_Pay_Init", 0,
					"pay doctor bad", map, System.currentTimeMillis());
		}
	}

	private class HandlerInUI extends Handler {

		public HandlerInUI(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// When msg.obj has the wrong type, the case logs an error and reports YSDK_Pay_Error
			// with flag -1. No listener is called, since the listener lives inside the holder that
			// failed the check.
			switch (msg.what) {
			case MSG_INIT_PAY:
				if (msg.obj instanceof UserLoginRet) {
					initPayAsync((UserLoginRet) msg.obj);
				} else {
					Logger.e("YSDK_PAY",
							"initPayAsync is bad , not instanceof UserLoginRet");
					reportPay("YSDK_Pay_Error", -1,
							"initPayAsync is bad", null,
							System.currentTimeMillis());
				}
				break;
			case MSG_NOTIFY_PAY:
				if (msg.obj instanceof NotifyPayPara) {
					NotifyPayPara tempPara = (NotifyPayPara) msg.obj;
					notifyPayAsync(tempPara.mListener, tempPara.mTempRet);
				} else {
					Logger.e("YSDK_PAY",
							"NotifyPayPara is bad , not instanceof NotifyPayPara");
					reportPay("YSDK_Pay_Error", -1,
							"NotifyPayPara is bad", null,
							System.currentTimeMillis());
				}
				break;
			case MSG_PAY_RECHARGE:
				if (msg.obj instanceof RechargePara) {
					RechargePara tempPara = (RechargePara) msg.obj;
					rechargeAsync(tempPara.mZoneId, tempPara.mSaveValue,
							tempPara.mIsCanChange, tempPara.mResData,
							tempPara.mYsdkExtInfo, tempPara.mListener);
				} else {
					Logger.e("YSDK_PAY",
							"RechargePara is bad , not instanceof RechargePara");
					reportPay("YSDK_Pay_Error", -1,
							"RechargePara is bad", null,
							System.currentTimeMillis());
				}
				break;
			case MSG_PAY_BUY_GOODS:
				if (msg.obj instanceof BuyGoodsPara) {
					BuyGoodsPara tempPara = (BuyGoodsPara) msg.obj;
					buyGoodsAsync(tempPara.payBuyGoodsPara, tempPara.mListener);
				} else {
					Logger.e("YSDK_PAY",
							"BuyGoodsPara is bad , not instanceof BuyGoodsPara");
					reportPay("YSDK_Pay_Error", -1,
							"BuyGoodsPara is bad", null,
							System.currentTimeMillis());
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void setEnv(String env) {

	}

	@Override
	public void setLogEnable(boolean isOpenLog) {

	}

	/**
	 * 充值请求参数
	 */
	protected class RechargePara {
		String mZoneId = "";
		String mSaveValue = "";
		boolean mIsCanChange = true;
		byte[] mResData = null;
		String mYsdkExtInfo = "";
		PayListener mListener = null;
	}

	/** 沙箱环境下申请offerid和midaskey */
	private void requestOfferId(final MidasKeyCallback callback) {
		// Outside the sandbox this returns without calling the callback. Callers therefore invoke
		// it only after checking isSandboxEnv themselves.
		if (!SandboxConfig.isSandboxEnv()) {
			return;
		}
		GetMidasOfferIdRequest request = new GetMidasOfferIdRequest(
				new HttpResponseHandler<GetMidasOfferIdResponse>() {
					@Override
					public void onResponse(GetMidasOfferIdResponse response) {
						// The callback runs only when both the key and the offer id are non-empty.
						// Otherwise the waiting recharge or purchase does not continue and its
						// listener gets no result.
						if (!TextUtils.isEmpty(response.mMidasKey)
								&& !TextUtils.isEmpty(response.mOfferId)) {
							// Both values are stored before the callback runs, so pay() and
							// getProductId, which read SandboxConfig, see them.
							SandboxConfig.setOfferId(response.mOfferId);
							SandboxConfig.setMidasKey(response.mMidasKey);
							if (callback != null) {
								callback.callback(response.mMidasKey);
							}
						}
					}
				});
		YSDKServer.getInstance().doRequest(request);
	}

	/**
	 * 请求充值
	 * 
	 * @param zoneId
	 *            分区ID
	 * @param saveValue
	 *            金额
	 * @param isCanChange
	 *            是否可更改
	 * @param resData
	 *            透传数据
	 * @param ysdkExtInfo
	 *            ysdk透传数据
	 * @param listener
	 *            回调监听
	 */
	@Override
	public void recharge(final String zoneId, final String saveValue,
			final boolean isCanChange, final byte[] resData,
			final String ysdkExtInfo, final PayListener listener) {
		Logger.d("YSDK_PAY", "recharge start");
		if (!checkPayEnable()) {
			return;
		}
		// In the sandbox the recharge is deferred until the server reply arrives. The key passed
		// to the callback is not used here; pay() reads the stored offer id instead.
		if (SandboxConfig.isSandboxEnv()) {
			requestOfferId(new MidasKeyCallback() {
				@Override
				public void callback(String midasKey) {
					startRecharge(zoneId, saveValue, isCanChange, resData,
							ysdkExtInfo, listener);
				}
			});
			return;
		}
		startRecharge(zoneId, saveValue, isCanChange, resData, ysdkExtInfo,
				listener);
	}

	private void startRecharge(final String zoneId, final String saveValue,
			final boolean isCanChange, final byte[] resData,
			final String ysdkExtInfo, final PayListener listener) {
		// Packs all arguments into one holder so that a single Message can carry them to the
		// handler.
		RechargePara tempPara = new RechargePara();
		tempPara.mZoneId = zoneId;
		tempPara.mSaveValue = saveValue;
		tempPara.mIsCanChange = isCanChange;
		tempPara.mResData = resData;
		tempPara.mYsdkExtInfo = ysdkExtInfo;
		tempPara.mListener = listener;
		Message msg = Message.obtain(mUiHandler, MSG_PAY_RECHARGE, tempPara);
		mUiHandler.sendMessage(msg);
	}

	/**
	 * 充值接口
	 * 
	 * @param zoneId
	 *            分区ID
	 * @param saveValue
	 *            金额
	 * @param isCanChange
	 *            是否可更改
	 * @param resData
	 *            透传数据
	 * @param ysdkExtInfo
	 *            ysdk透传数据
	 * @param listener
	 *            回调监听
	 */

	public void rechargeAsync(String zoneId, String saveValue,
			boolean isCanChange, byte[] resData, String ysdkExtInfo,
			PayListener listener) {
		// The buy type is set before pay() so that the report pay() sends is tagged "recharge".
		// The unit is passed as an empty string.
		StatEvent.PayEvent.setBuyType("recharge");
		pay(zoneId, saveValue, isCanChange, resData, ysdkExtInfo, "", listener);
	}

	/** 向支付服务发起支付，上报结果并把结果返回调用方 */
	private void pay(String zoneId, String order, boolean isCanChange, byte[] resData, String ysdkExt,
			String unit, PayListener listener) {
		long startTime = System.currentTimeMillis();
		// In the sandbox the offer id comes from the value stored by requestOfferId, not from the
		// system config.
		String offerId = SandboxConfig.isSandboxEnv() ? SandboxConfig.getOfferId() : YSDKSystem.getInstance().getOfferId();
		PayRet ret = new PayRet();
		if (BillingStandIn.pay(offerId, zoneId, order, isCanChange, resData, ysdkExt, unit)) {
			// Only a true result from BillingStandIn.pay sets ret and flag to 0. Otherwise both
			// keep the defaults of a new PayRet.
			ret.ret = 0;
			ret.flag = 0;
		}
		// The message text follows ret alone: 0 gives "paid" and anything else gives "not paid".
		ret.msg = ret.ret == 0 ? "paid" : "not paid";
		reportPay(ret.ret == 0 ? "YSDK_Pay_Success" : "YSDK_Pay_Fail", ret.flag, ret.msg, null, startTime);
		// The result is posted back through the handler rather than passed to the listener
		// directly, so the listener runs in a later handler pass.
		notifyPay(listener, ret);
	}

	/**
	 * 购买道具请求参数
	 */
	protected class BuyGoodsPara {
		PayBuyGoodsPara payBuyGoodsPara;
		PayListener mListener = null;
	}

	/**
	 * 请求购买道具
	 */
	@Override
	public void buyGoods(final String zoneId, final PayItem item,
			final String midasAppkey, final byte[] resData,
			final boolean isCanChangae, final String midasExt,
			final String ysdkExtInfo, final PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods with sdk order start");
		if (!checkPayEnable()) {
			return;
		}
		// In the sandbox, the key passed in by the caller is replaced with the one the server
		// returns.
		if (SandboxConfig.isSandboxEnv()) {
			requestOfferId(new MidasKeyCallback() {
				@Override
				public void callback(String midasKey) {
					buyGoodsByMidasKey(zoneId, item, midasKey, resData,
							isCanChangae, midasExt, ysdkExtInfo, listener);
				}
			});
			return;
		}
		buyGoodsByMidasKey(zoneId, item, midasAppkey, resData, isCanChangae,
				midasExt, ysdkExtInfo, listener);
	}

	/** 使用服务端下单的token url购买道具 */
	@Override
	public void buyGoods(String zoneId, String goodsTokenUrl,
			boolean isCanChange, byte[] resData, String ysdkExtInfo,
			PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods with server order start");
		Logger.d("YSDK_PAY", "url：" + goodsTokenUrl);
		if (!checkPayEnable()) {
			return;
		}

		// Builds parameters for a server-created order. A tokenType of 1 makes buyGoodsAsync pass
		// goodsTokenUrl as the order. No unit is set on this path.
		PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
		payBuyGoodsPara.zoneId = zoneId;

		payBuyGoodsPara.goodsTokenUrl = goodsTokenUrl;

		payBuyGoodsPara.resData = resData;

		payBuyGoodsPara.ysdkExt = ysdkExtInfo;

		payBuyGoodsPara.tokenType = 1;
		payBuyGoodsPara.isCanChange = isCanChange;

		// The overload called here runs checkPayEnable again before queuing the request.
		buyGoods(payBuyGoodsPara, listener);
	}

	/**
	 * Common queue point for both buyGoods overloads and for direct callers. Nothing is queued
	 * when the pay gate fails.
	 */
	@Override
	public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods send start");
		if (!checkPayEnable()) {
			return;
		}

		BuyGoodsPara tempPara = new BuyGoodsPara();
		tempPara.payBuyGoodsPara = payBuyGoodsPara;
		tempPara.mListener = listener;

		Message msg = Message
				.obtain(mUiHandler, MSG_PAY_BUY_GOODS, tempPara);
		mUiHandler.sendMessage(msg);
	}

	/** 使用本地生成的商品信息购买道具 */
	private void buyGoodsByMidasKey(String zoneId, PayItem item,
			String midasAppkey, byte[] resData, boolean isCanChangae,
			String midasExt, String ysdkExtInfo, PayListener listener) {
		// The product string is signed with the key, and that key is itself replaced in the
		// sandbox.
		String producId = getProductId(isCanChangae, item, midasAppkey,
				midasExt);

		Logger.d("producId:" + producId);

		PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
		payBuyGoodsPara.zoneId = zoneId;
		payBuyGoodsPara.resData = resData;
		payBuyGoodsPara.ysdkExt = ysdkExtInfo;
		// A tokenType other than 1 makes buyGoodsAsync send prodcutId instead of a URL. The unit
		// comes from the item.
		payBuyGoodsPara.tokenType = 3;
		payBuyGoodsPara.prodcutId = producId;
		payBuyGoodsPara.isCanChange = isCanChangae;
		payBuyGoodsPara.unit = item.unit;

		buyGoods(payBuyGoodsPara, listener);
	}
      
    /** 生成带签名的商品信息串，沙箱环境下使用沙箱的midasKey */
	@Override
	public String getProductId(boolean isCanChange, PayItem item,
			String midasAppkey, String midasExt) {
		Logger.d("YSDK_PAY", "buyGoods getPayProductId");
		// In the sandbox the stored key wins over any key the caller passed.
		if (SandboxConfig.isSandboxEnv()) {
			midasAppkey = SandboxConfig.getMidasKey();
		}
		String producId = getGoodsInfo(isCanChange, item, midasAppkey, midasExt);
		return producId;
	}

	private String getGoodsInfo(boolean isCanChange, PayItem item,
			String midasAppkey, String midasExt) {
		int unitPrice = item.price;
		String goodsName = item.name;
		String goodsDes = item.desc;
		String appMode = "";
		String saveNum = String.valueOf(item.num);

		// appMode is "1" only when the count string is non-empty and isCanChange is false. An
		// empty count forces appMode "2" and a count of "1".
		if (saveNum.length() > 0) {
			if (isCanChange) {
				appMode = "2";
			} else {
				appMode = "1";
			}
		} else {
			appMode = "2";
			saveNum = "1";
		}
		// payItem定额道具id*定额道具单价*定额道具数量
		// appMode是否可以修改
		// goodsMeta道具详细信息
		// midasExt透传数据

		String productId = item.id;
		// Field order is id, unit price, count. For example, id "p1", price 10 and count 2 give
		// "p1*10*2".
		String payItem = productId + "*" + unitPrice + "*" + saveNum;
		String goodsMeta = goodsName + "*" + goodsDes;

		String[] strArr = { payItem, appMode, goodsMeta, midasExt, midasAppkey };
		// Sorts the five strings into natural String order before joining them, so the signed
		// input does not depend on their listed order. None of the five may be null, because
		// natural-order sorting throws on null elements.
		Arrays.sort(strArr);

		// The joined string includes midasAppkey, but the key is never added to the output
		// parameters. It only affects the signature.
		String str = strArr[0] + strArr[1] + strArr[2] + strArr[3] + strArr[4];
		HashMap<String, String> urlEncodeParams = new HashMap<String, String>();
		urlEncodeParams.put("payitem", payItem);
		urlEncodeParams.put("appmode", appMode);
		urlEncodeParams.put("goodsmeta", goodsMeta);
		urlEncodeParams.put("app_metadata", midasExt);
		SHA sha1 = new SHA();
		// The SHA helper hashes the sorted, joined string, and the result goes out as "sig".
		String strEncode = sha1.digest(str);
		urlEncodeParams.put("sig", strEncode);
		// Values are joined as written, without URL encoding. HashMap iteration order is
		// unspecified, so the key order in the output can vary.
		return mapToString(urlEncodeParams);
	}

	private String mapToString(HashMap<String, String> encodeMap) {
		StringBuffer strBuff = new StringBuffer();
		for (Map.Entry<String, String> entry : encodeMap.entrySet()) {
			strBuff.append(entry.getKey());
			strBuff.append("=");
			strBuff.append(entry.getValue());
			strBuff.append("&");
		}
		// Removes the trailing "&". An empty map yields an empty string.
		if (strBuff.length() > 0) {
			strBuff.deleteCharAt(strBuff.length() - 1);
		}
		return strBuff.toString();
	}

	/**
	 * 设置是否启用支付模块
	 * 
	 * @param payEnable
	 *            是否启用支付
	 * @param payMsg
	 *            支付被禁用时弹出的消息
	 */
	@Override
	@YSDKSupportVersion("1.3.5")
	public void setPayEnable(boolean payEnable, MsgItem payMsg) {
		// Both values are read by checkPayEnable on each entry point. Passing a null message
		// disables the prompt but not the block.
		this.isPayEnable = payEnable;
		this.payMsg = payMsg;
	}

	private boolean checkPayEnable() {
		/**
		 * 云游戏免登录模式下的支付限制
		 */
		if (!checkFreeLoginPayEnable()) {
			return false;
		}

		/**
		 * 支付开关关闭时上报并弹出提示
		 */
		if (!isPayEnable) {

			// A report is sent each time the flag blocks a call. The message box is shown only
			// when setPayEnable supplied one.
			reportPay("YSDK_Pay_Disable", -1,
					"Pay is disable by Server", null,
					System.currentTimeMillis());
			if (payMsg != null){
				MsgBoxApiImpl.getInstance().showMsgBoxObj(payMsg);
			}
		}
		return isPayEnable;
	}

	/**
	 * 购买道具
	 * 
	 * @param payBuyGoodsPara
	 *            购买道具参数
	 * @param listener
	 *            回调监听
	 */
	public void buyGoodsAsync(PayBuyGoodsPara payBuyGoodsPara,
			PayListener listener) {
		// Tags later reports from this purchase as "buygoods" before pay() runs.
		StatEvent.PayEvent.setBuyType("buygoods");
		Logger.d("YSDK_PAY",
				"buyGoodsAsync start， zoneId：" + payBuyGoodsPara.zoneId);
		Logger.d("YSDK_PAY", "buyGoodsAsync start， unit：" + payBuyGoodsPara.unit);
		Logger.d("YSDK_PAY", "buyGoodsAsync start， isShowNum："
				+ payBuyGoodsPara.isShowNum);
		Logger.d("YSDK_PAY", "buyGoodsAsync start， payChannel："
				+ payBuyGoodsPara.payChannel);
		Logger.d("YSDK_PAY", "buyGoodsAsync start， isCanChange："
				+ payBuyGoodsPara.isCanChange);
		// Without an activity, only a tip is shown and the listener receives no result.
		if (null == YSDKSystem.getInstance().getActivity()) {
			Logger.e("YSDK_PAY", "YSDK Activity is null");
			UserTips.showMidasYSDKActivityIsNullError();
			return;
		}
		UserTips.showRechargeTips();
		// Expects a login record to exist, since toString is called on it directly.
		UserLoginRet lr = UserApi.getInstance().getLoginRecord();
		Logger.d("YSDK_PAY", lr.toString());
		// tokenType 1 selects the token URL as the order. Any other value selects the signed
		// product string.
		pay(payBuyGoodsPara.zoneId, payBuyGoodsPara.tokenType == 1 ? payBuyGoodsPara.goodsTokenUrl
				: payBuyGoodsPara.prodcutId, payBuyGoodsPara.isCanChange, payBuyGoodsPara.resData,
				payBuyGoodsPara.ysdkExt, payBuyGoodsPara.unit, listener);
	}

	/**
	 * 充值/购买道具回调参数
	 */
	protected class NotifyPayPara {
		PayListener mListener = null;
		PayRet mTempRet = null;
	}

	/**
	 * 返回调用方
	 * 
	 * @param listener
	 *            回调
	 * @param tempRet
	 *            消息
	 */

	private void notifyPay(PayListener listener, PayRet tempRet) {
		Logger.d("YSDK_PAY", "notifyPay start");
		// Wraps the listener and result in a holder so that the handler can deliver them in one
		// message.
		NotifyPayPara tempPara = new NotifyPayPara();
		tempPara.mListener = listener;
		tempPara.mTempRet = tempRet;
		Message msg = Message.obtain(mUiHandler, MSG_NOTIFY_PAY, tempPara);
		mUiHandler.sendMessage(msg);
	}

	/**
	 * 返回调用方
	 * 
	 * @param listener
	 *            回调
	 * @param tempRet
	 *            消息
	 */

	private void notifyPayAsync(PayListener listener, PayRet tempRet) {
		Logger.d("YSDK_PAY", "notifyPayAsync: " + tempRet.toString());
		Logger.d("YSDK_DOCTOR", "OK-notifyPayAsync");
		// Exceptions thrown by the listener are caught and printed so that the handler thread
		// keeps processing. A null listener only produces a warning log.
		if (listener != null) {
			try {
				listener.OnPayNotify(tempRet);
				Logger.d("YSDK_PAY", " listener.OnPayNotify");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.w("YSDK_DOCTOR", "ERROR-listener is null");
		}
	}

	private void reportPay(String eventCode, int flag, String retDetail,
			Map<String, String> eventParams, long eventStartTime) {
		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		Map<String, String> map;
		// A map passed in by the caller is modified in place with the extra keys added below.
		if (eventParams != null) {
			map = eventParams;
		} else {
			map = new HashMap<String, String>();
		}
		// Failures while adding the extra fields are printed, and the report is still sent with
		// whatever was added.
		try {
			map.put("offerid", YSDKSystem.getInstance().getOfferId());
			map.put("buyType", StatEvent.PayEvent.getBuyType());
			map.put("loginIsVisitor", AntiAddictionApi.getInstance()
					.isVisitorState() ? "1" : "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses the login record's platform and open id, so a login record must already exist when
		// this runs.
		StatHelper.reportApiEventWithDeviceInfo(eventCode, flag, retDetail,
				loginRet.platform, loginRet.open_id, map,
				eventStartTime, true);
	}

	/**
	 * 云游戏免登录模式下的支付权限管理
	 */
	private boolean checkFreeLoginPayEnable() {
		// Applies only when the free-login user is logged in. Otherwise pay is allowed here.
		if (FreeLoginUserApiImpl.getInstance().isHasLogin()) {
			// The switch defaults to false, so a missing config entry blocks pay and shows the
			// configured or default message.
			if (!Config.isSwitchEnabled("YSDK_FREE_LOGIN_SWITCH", false)) {
				// 下发开关没开，显示没有权限支持
				String msg = Config.readConfig(
						"YSDK_FREE_LOGIN_NO_PAY_MSG",
						"暂不支持云游戏内充值，请下载游戏完整包体后充值");
				MsgItem payMsg = new MsgItem();
				payMsg.setMessageType(3);
				payMsg.setText(msg);
				MsgBoxApiImpl.getInstance().showMsgBoxObj(payMsg);
				return false;
			}
		}
		return true;
	}

	/**
	 * Called by requestOfferId with the server key, only after both the offer id and the key have
	 * been stored.
	 */
	interface MidasKeyCallback {
		void callback(String midasKey);
	}
}
