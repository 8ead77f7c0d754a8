/*
 * Central singleton that starts and holds the SDK's global state: the application and current
 * activity, app IDs read from config, the backend domain, debug flags and the init status. The
 * host calls init(Application, LoadedPluginInfo) first, then onCreate(Activity), which reads
 * config once, and then init(boolean), which runs initSdk one time only. initSdk starts the game
 * info, the modules, cloud settings, stats, ads and the web engine, and records how long each
 * stage took. The lifecycle and intent callbacks do nothing until that one-time init has set
 * mInited.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.a.a;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.freelogin.FreeLoginInfoActivity;
import com.tencent.ysdk.shell.framework.common.EnumScreenDir;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.framework.verification.UserTips;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.BaseModuleSelfCheck;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.ad.ADManager;
import com.tencent.ysdk.shell.module.cloud.CloudSettingApiImpl;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;
import com.tencent.ysdk.shell.module.icon.IconApiImpl;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.stat.delayreport.DelayReportManager;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.UserDurationTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class YSDKSystem
{
	/**
	 * YSDK版本号
	 */
	public static final String YSDK_VERSION = "1.8.4";

	/**
	 * YSDK TAG
	 */
	public static final String YSDK_TAG = "Tag_YSDK_1.3.0.11_100";

	// 日志配置文件名称
	public static final String YSDK_CONFIG_FILE = "ysdkconf.ini";
	/**
	 * Key read both from the assets ini file by initLogger and, as a flag level, nowhere else; the
	 * QQ key below is read from that file too, separately from Config.
	 */
	public static final String KEY_LOG_LEVEL = "YSDK_LOG_LEVEL";
	public static final String KEY_QQ_APPID = "QQ_APP_ID";

	private static final String LOG_TAG = "YSDK";
	private static final String LOG_INIT_TAG = "YSDK_INIT";
	private static final String YSDK_PATCH_SO = "YSDK";
	private static final String CLOUD_GAME_SCHEME_PREFIX = "tencentysdk";
	private boolean isX5Inited = false;
	private static final int STAT_INIT_TIME_HOT = 1;
	private static final int STAT_INIT_TIME_CONFIG = 2;
	private static final int STAT_INIT_TIME_SERVER_GAME = 3;
	private static final int STAT_INIT_TIME_PERMISSION = 4;
	private static final int STAT_INIT_TIME_MODULE = 5;
	private static final int STAT_INIT_TIME_CLOUD = 6;
	private static final int STAT_INIT_TIME_ALL = 7;

	/**
	 * Static start time of the last initSdk run; the background stats report reads it after
	 * initSdk has returned.
	 */
	private static long sInitStartTime = 0;

	private static final boolean IS_TEST_VERSION = false;

	/**
	 * Set only inside initSdk; it gates init(boolean) from running twice and makes the lifecycle
	 * callbacks and handleIntent no-ops before init.
	 */
	private boolean mInited = false;
	private boolean mIsDev = false;
	private boolean mIsDdebug = false;
	private boolean mIsHostDebugMode = false;
	private Activity mActivity = null;
	private Context mApplicationContext = null;
	/**
	 * One-shot guard so checkFreeLoginActivity queries the package manager at most once per
	 * instance.
	 */
	private boolean isCheckFreeLoginActivityConfig;

	/**
	 * QQ的AppId
	 */
	private String mQQAppId = "";

	/**
	 * 微信的AppId
	 */
	private String mWXAppId = "";

	/**
	 * offerId
	 */
	private String mOfferId = "";

	/**
	 * 是否开启防沉迷开关
	 */
	private int mAntiAddictionSwitch = -1;

	/***
	 * activity 生命周期相关
	 */
	// 上次进入后台的时间（秒）
	private long mPauseTime = 0;

	// 后台地址
	private String mHttpDomain = null;

	private String mAppPkgName;


	/**
	 * 游戏的mainActivity 类名
	 */
	private String mMainActivityClzName = null;

	/**
	 * True once onCreate has run the config pre-init, so later onCreate calls only update
	 * mActivity.
	 */
	private boolean preInit;
	/**
	 * Defaults to true, so initSdk pushes the open state unless
	 * setSensitivePermissionStatus(false) was called before init.
	 */
	private boolean mIsSensitivePermissionOpen = true;// 是否开启敏感权限的标识
	private boolean autoLoginByYSDK = true;



	private LoadedPluginInfo mPluginInfo = null;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile YSDKSystem instance = null;

	public static YSDKSystem getInstance()
	{
		if (instance == null)
		{
			// Second null check inside the lock stops two racing threads from each creating an
			// instance.
			synchronized (YSDKSystem.class)
			{
				if (instance == null)
				{
					instance = new YSDKSystem();
				}
			}
		}

		return instance;
	}

	/**
	 * 不能直接初始化实例
	 */
	private YSDKSystem()
	{
	}

	/**
	 * 初始化context
	 */
	public void setupApplicationContext(Application application)
	{
		mApplicationContext = application;
	}

	/**
	 * Stores the context and plugin info and registers the lifecycle hooks; must run before
	 * onCreate, which reads mApplicationContext.
	 */
	public void init(Application context, LoadedPluginInfo pluginInfo)
	{
		mApplicationContext = context;
		YSDKLifeCycle.register(context);
		mPluginInfo = pluginInfo;
		Logger.e("YSDK_PLUGIN", "init信息: com.tencent.ysdk.shell");
	}

	/**
	 *
	 * @param autoLoginByYSDK 平台方是否由ysdk自动登录
	 */
	public void init(boolean autoLoginByYSDK)
	{
		// A second call is ignored, so a later autoLoginByYSDK value is never stored.
		if (mInited)
		{
			Logger.e(LOG_INIT_TAG, "ysdk had init");
			return;
		}
		// mActivity comes from onCreate or onResume; calling init before either returns without
		// initialising.
		if (mActivity == null)
		{
			Logger.e("YSDK_DOCTOR", "YSDK init : activity is null");
			return;
		}

		this.autoLoginByYSDK = autoLoginByYSDK;

		// Runs before the tips and timer task, because they and isDebug rely on state set up
		// during initSdk and onCreate.
		initSdk(mActivity);
		long testT = System.currentTimeMillis();

		TaskManager.getInstance().addTask(new UserDurationTask());

		// debug版本显示测试版本提示
		if (isDebug())
		{
			UserTips.showTestVersionInfo();
			DebugViewManager.getInstance().showDebugIconView();
		}

		UserTips.showYSDKInit();

		testT = System.currentTimeMillis() - testT;
		printInitLog("UserTips : " + testT);

		// Turns the switch into 1 or 0; until this line runs getAntiAddictionSwitch returns -1.
		mAntiAddictionSwitch = Config.isSwitchEnabled("YSDK_ANTIADDICTION_SWITCH", false) == true ? 1 : 0;

		Log.d("YSDK", "onCreate end");
	}

	/**
	 * 游戏生命周期相关接口
	 */
	public void onCreate(Activity activity)
	{
		Logger.d("YSDK_DOCTOR", "onCreate start");
		mActivity = activity;
		Logger.d(LOG_TAG, mActivity.toString());
		// 初始化必要内容
		if (!preInit)
		{
			// Config must be loaded before the reads below and before setTestAndDebug, which
			// derives the domain from it.
			Config.init();
			// Host debug mode comes from the manifest debuggable flag, not from the test domain
			// that drives mIsDdebug.
			mIsHostDebugMode = (mApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			mQQAppId = Config.readConfig(KEY_QQ_APPID, "");
			mWXAppId = Config.readConfig("WX_APP_ID", "");
			mOfferId = Config.readConfig("OFFER_ID", "");
			setTestAndDebug();

			Logger.d(LOG_TAG, "YSDK Version:" + getVersion());
			Logger.d(LOG_TAG, "YSDK TAG:" + getTag());
			Logger.d(LOG_TAG, "YSDK SO:" + a.e());

			preInit = true;
		}
	}

	/**
	 * sdk的初始化
	 */
	private synchronized void initSdk(Activity activity)
	{
		// Each stage's duration is computed as the current time minus testT, then testT moves
		// forward; init_time_1 to init_time_6 hold the stage deltas and init_time_7 the total
		// since sInitStartTime.
		Logger.d("YSDK_DOCTOR", "initSDK");
		final Map<String, String> map = new HashMap<String, String>();
		sInitStartTime = System.currentTimeMillis();
		long testT = sInitStartTime;
		long tempT = testT;

		// Logger is set up first so the later steps can log.
		initLogger(mApplicationContext);

		tempT = System.currentTimeMillis();
		map.put("init_time_1", String.valueOf(tempT - testT));
		printInitLog("STAT_INIT_TIME_HOT: " + String.valueOf(tempT - testT));
		testT = tempT;
		tempT = System.currentTimeMillis();
		map.put("init_time_2", String.valueOf(tempT - testT));
		printInitLog("STAT_INIT_TIME_CONFIG: " + (tempT - testT));
		testT = tempT;

		// 冷启动
		YSDKGame.getInstance().init(activity);

		// 冷启动耗时统计
		tempT = System.currentTimeMillis();
		map.put("init_time_3", String.valueOf(tempT - testT));
		printInitLog("STAT_INIT_TIME_SERVER_GAME: " + (tempT - testT));
		testT = tempT;

		tempT = System.currentTimeMillis();
		map.put("init_time_4", String.valueOf(tempT - testT));
		printInitLog("STAT_INIT_TIME_PERMISSION: " + (tempT - testT));
		testT = tempT;

		ModuleManager.getInstance().init();
		tempT = System.currentTimeMillis();
		printInitLog("模块管理初始化: " + (tempT - testT));
		testT = tempT;

		tempT = System.currentTimeMillis();
		map.put("init_time_5", String.valueOf(tempT - testT));
		printInitLog("各模块配置检查: " + (tempT - testT));
		testT = tempT;

		// 拉取云端配置
		CloudSettingApiImpl.getInstance().pullCloudSettings(0);

		// mInited is set before setSensitivePermissionStatus, because that method only pushes the
		// switch state to the device and stat layers once init is marked done.
		mInited = true;
		if (mIsSensitivePermissionOpen)
		{
			setSensitivePermissionStatus(true);
		}
		DelayReportManager.getInstance().report();
		tempT = System.currentTimeMillis();
		map.put("init_time_6", String.valueOf(tempT - testT));
		printInitLog("STAT_INIT_TIME_CLOUD: " + (tempT - testT));
		// All map entries are written before the report thread below starts, so that thread reads
		// a finished map.
		map.put("init_time_7", String.valueOf((System.currentTimeMillis() - sInitStartTime)));
		testT = tempT;
		YSDKThreadManager.getInstance().start(new Runnable()
		{

			@Override
			public void run()
			{
				// Runs off the caller's thread so fetching the login record and sending the init
				// report do not block startup.
				UserLoginRet ret = UserApi.getInstance().getLoginRecord();
				StatHelper.reportApiEventWithDeviceInfo("YSDK_System_Init", 0, ret.msg, ret.platform, ret.open_id, map,
						sInitStartTime, true);
			}
		});
		tempT = System.currentTimeMillis();
		printInitLog("data upload: " + (tempT - testT));
		testT = tempT;
		DeviceUtils.getOAID();
		tempT = System.currentTimeMillis();
		printInitLog("getOAID: " + (tempT - testT));
		testT = tempT;
		ADManager.getInstance().initAD();

		tempT = System.currentTimeMillis();
		printInitLog("ADManager: " + (tempT - testT));

		// Reports the loaded plugin version with a fixed ext value.
		reportHotfixEvent();

		// 单开线程初始化X5
		YSDKThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					// The private classloader setting is passed to QbSdk before initX5Environment
					// so it applies to that init.
					HashMap<String, Object> x5settings = new HashMap<String, Object>();
					x5settings.put("use_private_classloader", true);
					QbSdk.initTbsSettings(x5settings);

					// Reads the current activity when the thread runs, which may differ from the
					// activity passed to initSdk if onResume has run since.
					QbSdk.initX5Environment(YSDKSystem.getInstance().getActivity(), new QbSdk.PreInitCallback() {
						@Override
						public void onCoreInitFinished() {

						}

						@Override
						public void onViewInitFinished(boolean b) {
							Logger.d("YSDK_DOCTOR", "TBS X% init end");
							// Web page preloading starts only after the engine reports that its
							// view init has finished.
							YSDKWebBrowserManager.initPreLoadSW();
						}
					});
					Logger.d ("YSDK_DOCTOR", "TBS X5 init");
				}catch (Exception e){
					Logger.d( "TBS init err");
				}
			}
		});

		
	}

	private void reportHotfixEvent()
	{
		String ver = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
		String ext = "ext";
		Logger.d("YSDK_PLUGIN", "reportHotfixEvent ver = " + ver + " , ext = " + ext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("plugin_version", ver);
		params.put("plugin_ext", ext);

		StatHelper.reportApiEventWithDeviceInfo("YSDK_Plugin_Report", 0, "report hotfix msg", params);
	}

	public void onPause(Activity activity)
	{
		if (!mInited)
		{
			return;
		}
		Logger.d("YSDK_DOCTOR", "onPause:" + activity.toString());
		// Stored in whole seconds, e.g. 5,432,109 ms becomes 5,432 s.
		mPauseTime = System.currentTimeMillis() / 1000;
		UserApi.getInstance().onPause(activity);
		IconApiImpl.getInstance().onPause(activity);
		YSDKWebBrowserManager.onPause();
	}

	public void onResume(Activity activity)
	{
		// The activity is stored even before init, so that init(boolean) and getActivity see the
		// latest resumed activity.
		mActivity = activity;
		if (!mInited)
		{
			return;
		}

		Logger.d("YSDK_DOCTOR", "onResume:" + activity.toString());
		UserApi.getInstance().onResume(activity);
		YSDKWebBrowserManager.onResume();
	}

	public void onDestroy(Activity activity)
	{
		if (!mInited)
		{
			return;
		}

		Logger.d("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());

		IconApiImpl.getInstance().onDestroy(activity);
	}

	public void handleIntent(Intent intent)
	{
		if (!mInited)
		{
			return;
		}

		Logger.d("YSDK_DOCTOR", "handleIntent");

		// If the share module recognises a WeChat callback, the intent is consumed there and is
		// not passed to the user login flow.
		if (!ShareApiImpl.getInstance().checkWXCallBack(intent))
		{
			Logger.d("YSDK_LOGIN_CORE", "handleIntent " + (intent == null));
			UserApi.getInstance().handleIntent(intent);
		}
		else
		{
			Logger.d("YSDK_LOGIN_CORE", "handleIntent wx share");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.d("YSDK_DOCTOR", "onActivityResult");
	}

	// 获取ysdk 版本号
	public String getVersion()
	{
		return YSDK_VERSION;
	}

	
	// 获取TAG
	public String getTag()
	{
		return YSDK_TAG;
	}

	// 是否为开发环境
	public boolean isDev()
	{
		return mIsDev;
	}

	// 是否是debug版本
	public boolean isDebug()
	{
		return mIsDdebug;
	}

	// 是否是HOST的debug模式下
	public boolean isHostDebugMode()
	{
		// 根据manifest文件中application标签的debuggable属性来判断是否处于host的debug模式下
		return mIsHostDebugMode;
	}

	private void setTestAndDebug()
	{
		// 设置测试环境和debug环境
		String url = getDomain();
		// Test mode holds only when the domain contains "test"; outside it mIsDev and mIsDdebug
		// stay false, so isDebug and printInitLog stay off.
		if (isTestAndDebug())
		{
			Config.printAllConfig();

			// 开发环境判断
			mIsDev = true;

			// 显示访问的域名
			UserTips.showTestDomainInfo(url);

			// debug version
			if (!mIsDdebug)
			{
				// The debug flag is taken from the YSDK_DEBUG switch only while still false, and
				// only here in test mode.
				mIsDdebug = Config.isSwitchEnabled("YSDK_DEBUG", false);
			}
		}
	}

	/**
	 * 是否是调试环境
	 */
	private boolean isTestAndDebug()
	{
		String url = getDomain();
		return !TextUtils.isEmpty(url) && url.contains("test");
	}

	/**
	 * 立即获取配置信息
	 */
	public void sendConfigRequest()
	{
		CloudSettingApiImpl.getInstance().pullCloudSettings(0);
	}

	/**
	 * 获取YSDK的Looper
	 */
	public Looper getLooper(int type)
	{
		return YSDKThreadManager.getInstance().getLooper(type);
	}

	/**
	 * 获取宿主Activity
	 */
	public Activity getActivity()
	{
		return mActivity;
	}

	/**
	 * 获取包Context
	 */
	public Context getApplicationContext()
	{
		return mApplicationContext;
	}

	/**
	 * 获取插件Context
	 */
	public Context getPluginContext()
	{
		// Falls back to the application context when no plugin info or plugin context was given in
		// init.
		if (mPluginInfo != null && mPluginInfo.mPluginContext != null)
		{
			return mPluginInfo.mPluginContext;
		}

		return getApplicationContext();
	}

	/**
	 * 获取渠道号
	 */
	public String getChannelId()
	{
		return YSDKGame.getInstance().getChannelId();
	}
	/**
	 * 判断是否是默认渠道
	 */
	public boolean isDefauleChannel(String channle)
	{
		return YSDKGame.getInstance().isDefaultChannel(channle);
	}

	/**
	 * 获取游戏的版本 Code
	 */
	public int getGameVersionCode()
	{
		return YSDKGame.getInstance().getGameVersionCode();
	}

	/**
	 * 获取游戏的版本
	 */
	public String getGameVersionName()
	{
		return YSDKGame.getInstance().getGameVersionName();
	}

	/**
	 * 获取游戏横竖屏
	 */
	public EnumScreenDir getGameScreenDir()
	{
		return YSDKGame.getInstance().getGameScreenDir();
	}

	public String getOfferId()
	{
		return mOfferId;
	}

	/**
	 * 获取后台访问域名
	 */
	public String getDomain()
	{
		// 如果已经设置过后台地址，使用内存缓存中的数据
		if (!TextUtils.isEmpty(mHttpDomain))
		{
			return mHttpDomain;
		}

		// 从SharePreference中读取上次设置的后台地址
		Object spDomainObject = AppSharePreferenceMgr.get("key_debug_http_domain", "");
		// Lookup order: the cached field, then the value saved in shared preferences, which is
		// kept only if it equals one of the two accepted addresses, and otherwise the YSDK_URL
		// config entry, which may be empty.
		if (spDomainObject instanceof String)
		{
			mHttpDomain = (String) spDomainObject;
		}

		// 判断后台地址是否合法，如果是合法的线上或线下 地址， 则使用此地址
		if (mHttpDomain.equals("https://ysdk.qq.com") || mHttpDomain.equals("https://ysdktest.qq.com"))
		{
			return mHttpDomain;
		}

		// 根据配置中心，获取后台访问地址，没有配置时为空
		mHttpDomain = Config.readConfig("YSDK_URL", "");

		// The config result is cached too, so later calls return it from the first branch unless
		// it is empty.
		return mHttpDomain;
	}

	/**
	 * 获取防沉迷开关
	 */
	public int getAntiAddictionSwitch()
	{
		return mAntiAddictionSwitch;
	}

	/**
	 * 获取上次进入后台的时间（秒）
	 */
	public long getPauseTime()
	{
		return mPauseTime;
	}

	
	/**
	 * 获取QQAppId
	 */
	public String getQQAppId()
	{
		return mQQAppId;
	}
	
	/**
	 * 获取WxAppId
	 */
	public String getWXAppId()
	{
		return mWXAppId;
	}

	/**
	 * Checks for the installed client app by package name for the three supported platforms; any
	 * other platform, or a missing context, gives false.
	 */
	public boolean isPlatformInstalled(ePlatform platform)
	{
		Context context = getApplicationContext();
		if (context == null)
		{
			return false;
		}
		if (platform == ePlatform.WX)
		{
			return PackageUtils.isInstalledApp(context, "com.tencent.mm");
		}
		else if (platform == ePlatform.QQ)
		{
			return PackageUtils.isInstalledApp(context, "com.tencent.mobileqq");
		}
		else if (platform == ePlatform.MyApp)
		{
			return PackageUtils.isInstalledApp(context, "com.tencent.android.qqdownloader");
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns mAppPkgName when non-empty, otherwise the application context's package name.
	 */
	public String getAppPkgName()
	{
		if (!TextUtils.isEmpty(mAppPkgName))
		{
			return mAppPkgName;
		}
		return YSDKSystem.getInstance().getApplicationContext().getPackageName();
	}

	/**
	 * Same platform-to-package mapping as isPlatformInstalled, but returns the version name;
	 * unknown platforms or no context give "".
	 */
	public String getPlatformAppVersion(ePlatform platform)
	{
		Context context = getApplicationContext();
		if (context == null)
		{
			return "";
		}
		if (platform == ePlatform.WX)
		{
			return PackageUtils.getAppVersionName(context, "com.tencent.mm");
		}
		else if (platform == ePlatform.QQ)
		{
			return PackageUtils.getAppVersionName(context, "com.tencent.mobileqq");
		}
		else if (platform == ePlatform.MyApp)
		{
			return PackageUtils.getAppVersionName(context, "com.tencent.android.qqdownloader");
		}
		else
		{
			return "";
		}
	}

	/**
	 * Logs only when isDebug is true, which needs a test domain and the YSDK_DEBUG switch.
	 */
	private void printInitLog(String log)
	{
		if (isDebug() == true)
		{
			Logger.d(LOG_INIT_TAG, log);
		}
	}

	private void initLogger(Context context)
	{
		// The default "1" only applies when there is no context; a missing key or an unreadable
		// file makes readConfigFromFile return "".
		String level = readConfigFromFile(YSDK_CONFIG_FILE, KEY_LOG_LEVEL, String.valueOf(1));
		String qqAppId = readConfigFromFile(YSDK_CONFIG_FILE, KEY_QQ_APPID, "");
		Logger.init(context, qqAppId, level);
	}

	/**
	 * Reads one key from a properties file in the app's assets, opening and parsing the file again
	 * on each call.
	 */
	private String readConfigFromFile(String configFileName, String key, String defaultValue)
	{
		String value = defaultValue;
		if (getApplicationContext() == null)
		{
			Logger.e(LOG_TAG, "readConfigFromFile context is null");
			return value;
		}
		InputStream in = null;
		try
		{
			in = getApplicationContext().getResources().getAssets().open(configFileName);
			Properties ysdkconf = new Properties();
			ysdkconf.load(in);
			// Missing keys return "" straight away rather than defaultValue; the finally block
			// still closes the stream.
			value = ysdkconf.getProperty(key, "");
			if (null == value || value.length() == 0)
			{
				Logger.d(LOG_TAG, "no key: " + key);
				return "";
			}
			// Surrounding whitespace is removed, so "  3 " yields "3".
			value = value.trim();
		}
		catch (IOException e)
		{
			// An IOException, such as a missing asset file, also gives "", not the default.
			value = "";
			e.printStackTrace();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * 游戏主Activity
	 *
	 * @param mainActivityClzName
	 */
	public void setMainActivity(String mainActivityClzName)
	{
		// Logs the previous class name before replacing it; an empty name is logged as an error
		// but still stored.
		Logger.d(LOG_TAG, "mainActivity " + mMainActivityClzName);
		if (TextUtils.isEmpty(mainActivityClzName))
		{
			Logger.e(LOG_TAG, "setMainActivity null");
		}
		mMainActivityClzName = mainActivityClzName;
	}

	public String getMainActivityClzName()
	{
		return mMainActivityClzName;
	}

	/**
	 * 检测当前activity 是否为 mainActivity
	 */
	public boolean checkCurActivityIsMain()
	{
		// 任意一个为空 都认为是不同
		if (mActivity == null || TextUtils.isEmpty(mMainActivityClzName))
		{
			return false;
		}

		// Compares the full class name, so a subclass of the main activity does not match.
		return mActivity.getClass().getName().equals(mMainActivityClzName);
	}

	/**
	 * 检测activity 是否为 mainActivity
	 *
	 * @param activity
	 */
	public boolean checkActivityIsMain(Activity activity)
	{
		// 任意一个为空 都认为是不同
		if (activity == null || TextUtils.isEmpty(mMainActivityClzName))
		{
			return false;
		}

		return activity.getClass().getName().equals(mMainActivityClzName);
	}

	public boolean isInit()
	{
		return mInited;
	}

	/**
	 * The flag is always stored, but the device and stat layers are updated only after init;
	 * before that, initSdk applies it only when the flag is true.
	 */
	public void setSensitivePermissionStatus(boolean isOpen)
	{
		mIsSensitivePermissionOpen = isOpen;
		if (mInited)
		{
			DeviceUtils.setSensitivePermissionSwitchStatus(isOpen);
			StatApi.getInstance().switchBeaconStrategy(isOpen);
		}
	}

	/**
	 * 检测游戏mainActivity 是否在manifest中配置
	 */
	public boolean checkIsMainActivityValid()
	{
		// 未设置 mainActivity
		if (TextUtils.isEmpty(mMainActivityClzName))
		{
			// Without a main activity name the result is false even before init.
			return false;
		}

		// 没初始化前都认为是 true
		if (!mInited)
		{
			// Before init and outside a test domain the answer is true without any manifest
			// lookup.
			return true;
		}

		// 非测试环境不抛错
		if (!isTestAndDebug())
		{
			return true;
		}

		try
		{
			// getActivityInfo throws when the component is not declared in the manifest, which
			// makes this return false.
			ActivityInfo activityInfo = mApplicationContext.getPackageManager().getActivityInfo(
					new ComponentName(mApplicationContext.getPackageName(), mMainActivityClzName), 0);
			Logger.d(LOG_TAG, "activityInfo = " + activityInfo.packageName + " , " + activityInfo.name);
		}
		catch (Exception e)
		{
			Logger.e(LOG_TAG, e);
			return false;
		}
		return true;
	}

	public void checkFreeLoginActivity()
	{
		if (isCheckFreeLoginActivityConfig)
		{
			return;
		}
		isCheckFreeLoginActivityConfig = true;

		// 检测freeLogin 的settingActivity配置情况
		try
		{
			String freeLoginScheme = String.format(
					CLOUD_GAME_SCHEME_PREFIX + "%1$s://", mApplicationContext.getPackageName());
			Intent freeLoginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(freeLoginScheme));
			freeLoginIntent.setPackage(mApplicationContext.getPackageName());
			// Restricting the intent to this package and MATCH_DEFAULT_ONLY finds only this app's
			// activities with a matching intent filter that accept the default category.
			List<ResolveInfo> list = mApplicationContext.getPackageManager().queryIntentActivities(
					freeLoginIntent, PackageManager.MATCH_DEFAULT_ONLY);
			Logger.d(LOG_TAG, "hostDebug " + isHostDebugMode());
			Logger.d(LOG_TAG, "freeLogin scheme = " + freeLoginScheme);

			// No matching activity prints a config error; its second argument is whether the
			// domain is a test one.
			if (list == null || list.isEmpty())
			{
				BaseModuleSelfCheck.printConfigErrorInfo(
						"需要参照YSDKDEMO在在manifest上配置" + FreeLoginInfoActivity.class.getName(), isTestAndDebug());
			}
		}
		catch (Exception e)
		{
			Logger.e(LOG_TAG, "checkFreeLoginActivity fail " + e.getLocalizedMessage());
		}
	}

	public boolean isAutoLoginByYSDK()
	{
		return autoLoginByYSDK;
	}

	public void loadPluginSo(String soName) throws Error
	{
		// Builds an absolute path in the app's native library folder, e.g. soName "libfoo.so"
		// becomes nativeLibraryDir + "/libfoo.so"; System.load needs an absolute path and throws
		// UnsatisfiedLinkError if the file cannot be loaded.
		String soPath = getApplicationContext().getApplicationInfo().nativeLibraryDir + File.separator + soName;
		Logger.d(LOG_TAG, "soPath = " + soPath);
		System.load(soPath);
	}

	
	public void tearDown()
	{
		// Drops only the static reference; the next getInstance call builds a new object with all
		// flags, including mInited, reset.
		instance = null;
	}
}
