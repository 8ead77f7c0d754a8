/*
 * Process-wide Activity lifecycle listener, registered once on the Application, that starts the
 * SDK and tracks foreground sessions. register stores the application context and main activity
 * name from manifest meta-data. The first onActivityCreated runs YSDKSystem.onCreate and queues a
 * cold launch report. onActivityStarted and onActivityStopped count visible activities, so that
 * the first start and the last stop call doForeground and doBackground. These start or stop the
 * duration task, and after at least 60 s in the background they report a warm launch under a new
 * session id. All state is static and shared across instances.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.stat.StatCommonParam;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.stat.delayreport.DelayReportManager;
import com.tencent.ysdk.shell.module.user.impl.UserDurationTask;

import java.util.HashMap;
import java.util.UUID;

public class YSDKLifeCycle implements Application.ActivityLifecycleCallbacks {

	//后台停留超过一分钟后回到前台，算作一次新的启动
	private static final long TIME_INTERVAL = 60 * 1000;
	private static final String TAG = "YSDK_INIT";

	private static final String MAIN_ACTIVITY_TAG = "MAIN_ACTIVITY";

	private static boolean mIsForeground = false;

	/**
	 * Count of activities that are started and not yet stopped. A change from 0 to 1 means the app
	 * has come to the foreground.
	 */
	private static int mActivityCount = 0;

	//app退到后台时的时间，用于计算过了多长时间算一个新的会话
	private static long mBackgroundTime = 0;

	//当前会话的id
	private static String mSessionId = "";

	//保存之前的sessionId
	private static String mLastSessionId = "";

	//当前会话的开始时间
	private static long mForegroundTime = 0;

	private static final String LAUNCH_TYPE_COLD = "cold";
	private static final String LAUNCH_TYPE_WARM = "warm";
	private static final String APP_LAUNCH = "app launch";
	/**
	 * Set either by the cold launch report or by the first qualifying doForeground. A warm launch
	 * is reported only once this is already true, so the same launch is not reported twice.
	 */
	private static boolean mIsOpen = false;

	private static boolean mHasRegister = false;

	private static boolean mHasInit = false;

	public static void register(Application application) {
		Logger.d("YSDK_INIT", "YSDK register");
		// The guard keeps repeated calls from adding duplicate callbacks.
		if (!mHasRegister) {
			application.registerActivityLifecycleCallbacks(new YSDKLifeCycle());
			mHasRegister = true;
		    try {
			        ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
			        // If the manifest has no meta-data, metaData is null and the exception lands
			        // in the catch below. Both YSDKSystem setup calls after it are then skipped.
			        String mainActName = appInfo.metaData.getString(MAIN_ACTIVITY_TAG);
			        YSDKSystem.getInstance().setupApplicationContext(application);
			        YSDKSystem.getInstance().setMainActivity(mainActName);
			    } catch (Exception e ) {
			        e.printStackTrace();
			    }

		}
	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
		// Only the first created activity in the process triggers SDK creation and the cold launch
		// report.
		if (!mHasInit) {
			mHasInit = true;
			YSDKSystem.getInstance().onCreate(activity);

			// The report is only queued here. DelayReportManager.report(), which onActivityResumed
			// calls, flushes it.
			DelayReportManager.getInstance().addDelayReport(new DelayReport(new Runnable() {
				@Override
				public void run() {
					StatConstants.EventType eventType = StatConstants.EventType.Media;
					long time = System.currentTimeMillis();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("launchType", LAUNCH_TYPE_COLD);
					mIsOpen = true;
					StatHelper.reportEventData("YSDK_System_Launch", 0, APP_LAUNCH, params,
							time, true, eventType,"");
					//上报缓存列表
					YSDKInitProvider.reportStatList();
				}
			}));
		}
	}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		mActivityCount++;
		LaunchGiftInnerApi.handleIntent(activity.getIntent());
		// Only the first start after being in the background calls doForeground. Later starts find
		// mIsForeground already true.
		if (mActivityCount > 0) {
			if (!mIsForeground) {
				doForeground();
			}
			mIsForeground = true;
		}
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		// The configuration is rechecked on every resume, and hints are printed when the main
		// activity name is empty or invalid.
		if (TextUtils.isEmpty(YSDKSystem.getInstance().getMainActivityClzName())) {
			BaseModuleSelfCheck.printConfigErrorInfo("1、请检查AndroidManifest.xml文件中是否配置了MAIN_ACTIVITY属性");
			BaseModuleSelfCheck.printConfigErrorInfo("2、如果AndroidManifest.xml配置无效，可手动在Application的onCreate()中调用YSDKApi.setMainActivity()接口设置游戏的MainActivity");
			Logger.e("YSDK_INIT", "请检查AndroidManifest.xml文件中是否配置了MAIN_ACTIVITY属性");
		} else {
			boolean ret = YSDKSystem.getInstance().checkIsMainActivityValid();
			if (!ret) {
				BaseModuleSelfCheck.printConfigErrorInfo("请检查设置的MAIN_ACTIVITY:" + YSDKSystem.getInstance().getMainActivityClzName() + " 是否是项目中的activity");
			}
		}
		YSDKSystem.getInstance().onResume(activity);

		// The free-login check and the floating window handle only the main activity, and only
		// after the SDK is initialized.
		if (YSDKSystem.getInstance().isInit() && YSDKSystem.getInstance().checkActivityIsMain(activity)) {
			Logger.d("FloatingWindowManager", "onActivityResumed " + activity.toString());
			YSDKSystem.getInstance().checkFreeLoginActivity();
			FloatingWindowManager.getInstance().onResume(activity);
		}
		DelayReportManager.getInstance().report();
	}
	String getActivityName(Activity activity){
		String activityName = null;
		if(activity != null) {
			activityName = activity.getClass().getName();
		}
		return activityName;
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		if (YSDKSystem.getInstance().checkActivityIsMain(activity)) {
			YSDKSystem.getInstance().onPause(activity);
		}
	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
		// Example: A starts (1), B starts (2), A stops (1), B stops (0), and only that last stop
		// calls doBackground.
		mActivityCount--;
		if (mActivityCount == 0) {
			mIsForeground = false;
			doBackground();
		}
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		if (YSDKSystem.getInstance().checkActivityIsMain(activity)) {
			YSDKSystem.getInstance().onDestroy(activity);
		}
	}

	public static String getSessionId() {
		return mSessionId;
	}

	public static String getLastSessionId() {
		return mLastSessionId;
	}

	public static String getSessionStartTime() {
		return String.valueOf(mForegroundTime);
	}

	public static boolean isForeground() {
		return mIsForeground;
	}

	/**
	 * 应用回到前台
	 */
	void doForeground() {
		// Without SDK init it returns early, but the caller still marks the app as foreground.
		if (!YSDKSystem.getInstance().isInit()) {
			return;
		}
		AntiAddictionApi.getInstance().resetGameStartFromBackground();
		long time = System.currentTimeMillis();
		//如果已经完成过冷启动统计，并且距离上一次应用回到后台的时间超过一分钟
		//则上报一次app打开，并且生成一个新的sessionId
		if (time - mBackgroundTime >= TIME_INTERVAL) {
			StatConstants.EventType eventType = StatConstants.EventType.Media;
			HashMap<String, String> params = new HashMap<String, String>();
			if (!mIsOpen) {
				mIsOpen = true;
			}else {
				params.put("launchType", LAUNCH_TYPE_WARM);
				StatCommonParam.resetSequenceId();
				StatHelper.reportEventData("YSDK_System_Launch", 0, APP_LAUNCH, params,
						time, true, eventType,"");
				// The old id is kept before a new one is made from a random UUID with its hyphens
				// removed.
				mLastSessionId = mSessionId;
				mSessionId = UUID.randomUUID().toString().replace("-", "");
				//切换前台，统计一次启动上报，重新生成的sessionId
				mForegroundTime = time;
			}
		}
		// Added on every return to the foreground and paired with the removeTask call in
		// doBackground.
		TaskManager.getInstance().addTask(new UserDurationTask());
		Logger.debug(TAG, "应用回到前台");
	}

	/**
	 * 应用进入后台
	 */
	void doBackground() {
		if (!YSDKSystem.getInstance().isInit()) {
			return;
		}
		// The next doForeground compares against this timestamp for the 60 s session rule. It is
		// not updated when the SDK is uninitialized.
		mBackgroundTime = System.currentTimeMillis();
		AntiAddictionApi.getInstance().setGameBackground();
		TaskManager.getInstance().removeTask("YSDKDuration");
		Logger.debug(TAG, "应用进入后台");
	}
}
