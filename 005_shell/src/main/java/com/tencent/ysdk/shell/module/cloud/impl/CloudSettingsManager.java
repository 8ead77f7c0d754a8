/*
 * Fetches cloud configuration from the server in two scenes and applies the reply through
 * ConfigManager. A lazily built singleton registers a login listener in its constructor, so a
 * successful login triggers the account scene. The start-up scene sends device, app and SDK
 * details plus an MD5 of the native library found by getSoMd5, then starts the wake-up flow. Each
 * request gets its own response handler holding the request parameters, so the reply is parsed
 * with the right platform and openid and reported as a stat event tagged with the scene.
 */
package com.tencent.ysdk.shell.module.cloud.impl;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.libware.util.CommonUtils;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequest;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigRequestPara;
import com.tencent.ysdk.shell.module.cloud.impl.request.PullConfigResponse;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.LastWakeUpInfo;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpManager;
import com.tencent.ysdk.shell.module.cloud.tasks.wakeup.WakeUpTaskParameter;
import com.tencent.ysdk.shell.module.stat.StatApi;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSettingsManager {
    private static final String TAG = "YSDK Settings";
    private static final String YSDK_SO_NAME = "YSDK";

    /**
     * Computed once per instance from java.library.path, with each entry ending in a slash so
     * getSoMd5 can append the library file name directly. It is null when the property is absent,
     * which skips that fallback search.
     */
    private final String[] mLibPaths = initLibPaths();

    ///////////////////////////////////////////////////////////////
    /// 单例模式
    ///////////////////////////////////////////////////////////////
    private static volatile CloudSettingsManager instance = null;

    /**
     * Double-checked locking on the volatile field means only one instance is built, so only one
     * login listener is registered with UserApi.
     */
    public static CloudSettingsManager getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsManager.class) {
                if (instance == null) {
                    instance = new CloudSettingsManager();
                }
            }
        }
        return instance;
    }

    private CloudSettingsManager() {
        // The listener is set only when the singleton is first built, which ties account-scene
        // pulls to getInstance having been called.
        UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Only a result with both ret and flag equal to 0 counts as a successful login and
            // starts the account-scene pull.
            if (0 == ret.ret && 0 == ret.flag) {
                pullCloudSettings(1);
            }
        }
    }

    /**
     * Scene 0 is the start-up pull and scene 1 the account pull; any other value matches no case
     * and sends nothing. Scene 0 starts the wake-up flow as soon as doRequest returns, so it reads
     * whatever wake-up config is stored at that moment.
     */
    public void pullCloudSettings(int sence) {

        Logger.d(TAG, "pullCloudSettings：" + sence);


        //创建请求的参数对象。
        PullConfigRequestPara tempPara = new PullConfigRequestPara();
        //设置公共请求参数
        //appid：openApi 申请的appid
        tempPara.appid = YSDKSystem.getInstance().getQQAppId();

        switch (sence) {
            case 0:
                //请求场景: 0-初始化node信息，1-拉取账号node
                tempPara.scene = 0;

                //拉取node的参数md5
                tempPara.soMd5 = this.getSoMd5();
                //拉取node的参数渠道信息
                tempPara.channel = YSDKSystem.getInstance().getChannelId();

                //拉取node的参数机型信息
                tempPara.productModel = DeviceUtils.getModel();
                //qimei
                tempPara.qimei = StatApi.getQImei();
                //qimei36
                tempPara.qimei36 = DeviceUtils.getQImei36();
                //android
                tempPara.os = String.valueOf(DeviceUtils.getOS());
                //curAndroidVersion
                tempPara.osVersion = DeviceUtils.getSystemVersion();


                //平台信息
                //sdk版本号
                tempPara.sdkVersion = YSDKSystem.getInstance().getVersion();
                //平台信息
                //appVersionName
                tempPara.appVersionName = YSDKSystem.getInstance().getGameVersionName();
                //平台信息
                //appVersionCode
                tempPara.appVersionCode = YSDKSystem.getInstance().getGameVersionCode();
                //网络APN
                tempPara.apn = APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext());

                //创建拉取配置的响应handle
                PullConfigResponesHandler tempHandle = new PullConfigResponesHandler(tempPara);
                //创建拉取配置的请求
                PullConfigRequest request = new PullConfigRequest(tempPara, tempHandle);
                //服务器访问
                YSDKServer.getInstance().doRequest(request);
                //pull后续任务处理
                pullCloudSettingsAfterStart();
                break;
            case 1:
                //请求场景: 0-初始化node信息，1-拉取账号node
                tempPara.scene = 1;
                //请求的登录信息在这个里面。
                UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
                // Without a valid login record (flag not 0), scene 1 sends no request and no stat
                // event.
                if (0 == loginRet.flag) {

                    //拉取node的参数openid
                    tempPara.openid = loginRet.open_id;
                    //拉取node的参数平台信息
                    tempPara.platform = loginRet.platform;
                    //拉取node的参数账号渠道
                    tempPara.regChannel = loginRet.getRegChannel();
                    //采用request的handle模式，将回调和请求结果一起封装。
                    PullConfigResponesHandler tempHandle1 = new PullConfigResponesHandler(tempPara);
                    //创建拉取配置的请求request
                    PullConfigRequest request1 = new PullConfigRequest(tempPara, tempHandle1);
                    //服务器访问
                    YSDKServer.getInstance().doRequest(request1);
                }
                break;
        }

    }

    /**
     * Collects the wake-up settings and the persisted last wake time and count, and hands them to
     * WakeUpManager in one WakeUpTaskParameter. The switch counts as open only when the stored
     * value is exactly 1, and it defaults to 0; the wake count and the retry count each default to
     * 3.
     */
    private void pullCloudSettingsAfterStart() {
        Logger.d(TAG, "pullCloudSettingsAfterStart");

        //读取唤醒开关
        int switchState = Config.readConfig("YSDK_WAKE_SWITCH", 0);
        boolean isSwitchOpen = (switchState == 1);
        //读取唤醒次数
        int wakeTimes = (Config.readConfig("YSDK_WAKE_TIMES", 3));
        //读取唤醒失败重试次数
        int wakeRetryTimes = (Config.readConfig("YSDK_WAKE_RETRY_TIMES", 3));
        //读取 YYB 版本号
        String tempYybMinVer = Config.readConfig("YSDK_WAKE_YYB_MIN_VER", Long.toString(Long.MAX_VALUE));
        // A missing key yields the string form of Long.MAX_VALUE, and a value that cannot be
        // parsed falls back to that same limit.
        long yybMinVer = CommonUtils.parseLong(tempYybMinVer, Long.MAX_VALUE);

        long lastWakeTimeStamp = (long) AppSharePreferenceMgr.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int lastWakeCount = (int) AppSharePreferenceMgr.get("KEY_LAST_WAKE_COUNT", 0);

        // Looks up the target package by name, and whatever comes back is passed on unchanged,
        // including a not-installed result.
        PackageInfo myAppPackageInfo = APKListUtils.checkAppInstalled(YSDKSystem.getInstance().getApplicationContext(), "com.tencent.android.qqdownloader");

        LastWakeUpInfo lastWakeUpInfo = new LastWakeUpInfo(lastWakeTimeStamp, lastWakeCount);

        WakeUpTaskParameter parameter = new WakeUpTaskParameter(isSwitchOpen, wakeTimes, wakeRetryTimes, yybMinVer, myAppPackageInfo, lastWakeUpInfo);

        WakeUpManager.getInstance().wakeUp(parameter);
    }

    /**
     * Keeps the request parameters so the reply can be matched to its scene, platform and openid.
     */
    private class PullConfigResponesHandler implements HttpResponseHandler<PullConfigResponse> {
        private PullConfigRequestPara mRequestPara = null;

        public PullConfigResponesHandler(PullConfigRequestPara requestPara) {
            this.mRequestPara = requestPara;
        }

        @Override
        public void onResponse(PullConfigResponse response) {
            Logger.d(response.toString());

            // Config is applied only when ret is 0 and the config text is non-empty. The stat
            // event below is sent either way, so failed pulls are reported too.
            if (0 == response.ret && !YSDKTextUtils.ckIsEmpty(response.mConfigInfo)) {
                Logger.d(TAG, "parse config");
                //解析应用配置。
                ConfigManager.getInstance().initSpecialConfig(mRequestPara.platform, mRequestPara.openid);
                ConfigManager.getInstance().parseCloudConf(response.mConfigInfo);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scene", String.valueOf(mRequestPara.scene));

            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            // With a current login the event carries the live account; otherwise it uses the
            // platform from the request and an empty openid.
            if (0 == ret.flag) {
                //有登录态
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, ret.platform, ret.open_id, map, System.currentTimeMillis(), false);

            } else {
                StatHelper.reportApiEventWithDeviceInfo("YSDK_CLOUD", response.flag, response.msg, mRequestPara.platform, "", map, System.currentTimeMillis(), false);
            }

        }
    }

    /**
     * Returns the MD5 of the native library built from the YSDK name, or an empty string when no
     * file is found. It tries the app's native library directory first, then the class loader's
     * findLibrary, then each java.library.path entry. For example, on Android mapLibraryName gives
     * libYSDK.so, so the first path becomes nativeLibraryDir plus /libYSDK.so.
     */
    public String getSoMd5() {

        Logger.d(TAG, "getSoMd5");
        String filepath = "";
        String md5 = "";

        try {
            // nativeLibraryDir is read only above API level 8, and any exception resets the path
            // to empty so the class-loader route is used instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                filepath = YSDKSystem.getInstance().getApplicationContext().getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filepath = "";
        }


        if (null == filepath || filepath.equals("")) {
            // Used when the directory is unknown; findLibrary returns a full file path, so no
            // library name is appended in this branch.
            PathClassLoader pathClassLoader = (PathClassLoader) YSDKSystem.getInstance().getActivity().getClassLoader();
            filepath = pathClassLoader.findLibrary(YSDK_SO_NAME);

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            filepath += "/" + System.mapLibraryName(YSDK_SO_NAME);
        }

        File soFile = new File(filepath);
        Logger.d(TAG, soFile.exists());


        // 找不到时在 java.library.path 的各目录中查找
        if (soFile.exists() == false && mLibPaths != null) {
            String YSDKLibName = System.mapLibraryName(YSDK_SO_NAME);
            Logger.d(TAG, YSDKLibName.toString());

            List<String> YSDKPathList = new ArrayList<String>();
            for (String mLibPath : mLibPaths) {
                String pathName = mLibPath + YSDKLibName;
                YSDKPathList.add(pathName);
                if (new File(pathName).exists()) {
                    soFile = new File(pathName);
                    break;
                }
            }
        }

        Logger.d(TAG, soFile.toString());
        if (null != soFile && soFile.exists()) {
            md5 = MD5.getFileMD5(soFile);
        } else {
            md5 = "";
        }
        Logger.d(TAG, md5);

        return md5;
    }

    /**
     * Splits java.library.path on ':' and adds a trailing slash where one is missing. For example,
     * /system/lib becomes /system/lib/, ready for the library name to be appended.
     */
    private static String[] initLibPaths() {
        String pathSeparator = ":";
        String libPathStr = System.getProperty("java.library.path");
        if (libPathStr == null) {
            return null;
        } else {
            String[] paths = libPathStr.split(pathSeparator);
            for (int i = 0; i < paths.length; i++) {
                if (!paths[i].endsWith("/")) {
                    paths[i] += "/";
                }
            }
            return paths;
        }
    }


}
