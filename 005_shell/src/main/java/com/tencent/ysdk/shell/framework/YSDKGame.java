/*
 * Keeps one shared record of facts about the running game, filled in by init from the launching
 * Activity. The channel id is read from the installed APK file, the version name and code come
 * from package info, and the screen direction comes from the Activity's manifest entry. The
 * getters only return these cached values, so before init they give the field defaults. The
 * lifecycle hooks have empty bodies.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.channel.ApkChannelTool;
import com.tencent.ysdk.shell.framework.common.EnumScreenDir;
import com.tencent.ysdk.shell.framework.wrapper.ContextProxy;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.IOException;

public class YSDKGame {

    public static final String TAG = "YSDKGame";
    /**
     * Same value that getChannelId(Activity) falls back to and that isDefaultChannel treats as the
     * default channel.
     */
    private String mChannelId = "00000000";
    private String mGameVersionName = "";
    private int mGameVersionCode = 0;
    private EnumScreenDir mGameScreenDir = EnumScreenDir.SENSOR;

    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * cannot see a partly built object.
     */
    private static volatile YSDKGame instance;

    public static YSDKGame getInstance() {
        if (instance == null) {
            synchronized (YSDKGame.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new YSDKGame();
                }
            }
        }

        return instance;
    }

    private YSDKGame() {

    }

    protected void onNewIntent(Intent intent) {

    }

    protected void onRestart(Activity activity) {

    }

    protected void onResume(Activity activity) {

    }

    protected void onPause(Activity activity) {

    }

    protected void onStop(Activity activity) {

    }

    protected void onDestroy(Activity activity) {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Each call overwrites the cached values. The version fields and channel are set before the
     * manifest lookup, so a NameNotFoundException keeps only the previous screen direction (SENSOR
     * on the first call).
     */
    public void init(Activity activity) {
        mChannelId = getChannelId(activity);
        mGameVersionName = parseGameVersionName(activity);
        mGameVersionCode = parseGameVersionCode(activity);

        // Uses the application context held by YSDKSystem, so that context must be set up before
        // init runs.
        String packageName = ContextProxy.getPackageName(YSDKSystem.getInstance().getApplicationContext());
        try {
            String clsName = activity.getClass().getName();
            ActivityInfo activityInfo = ContextProxy.getActivityInfo(activity, packageName, clsName);
            mGameScreenDir = EnumScreenDir.getEnum(activityInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e);
        }
    }

    protected String getChannelId() {
        return mChannelId;
    }

    /**
     * A null or empty string from readChannel, or an IOException, both yield "00000000". Any other
     * string is returned unchanged.
     */
    private String getChannelId(Activity activity) {
        String channel = "";

        String apkSelfFilePath = activity.getPackageCodePath();
        try {
            String comment = ApkChannelTool.readChannel(apkSelfFilePath);
            Logger.d("Comment: " + comment);
            channel = comment;

            if (TextUtils.isEmpty(channel)) {
                return "00000000";
            }
        } catch (IOException e) {
            Logger.e("Read apk file for channelId Error");
            return "00000000";
        }

        return channel;
    }

    protected String getGameVersionName() {
        return mGameVersionName;
    }

    protected int getGameVersionCode() {
        return mGameVersionCode;
    }

    protected EnumScreenDir getGameScreenDir() {
        return mGameScreenDir;
    }

    private String parseGameVersionName(Activity activity) {
        return PackageUtils.getAppVersionName(activity,
                ContextProxy.getPackageName(activity));
    }

    private int parseGameVersionCode(Activity activity) {
        return PackageUtils.getAppVersionCode(activity,
                ContextProxy.getPackageName(activity));
    }

    /**
     * 判断是否是默认渠道，code=00000000是默认渠道
     *
     * @return 默认渠道返回true, 其它返回false
     */
    protected boolean isDefaultChannel(String channelid) {
        // Null, "" and "00000000" all return true. For example, "10001234" returns false.
        if (!TextUtils.isEmpty(channelid) && !channelid.equals("00000000")) {
            Logger.d("YSDKGame", "reg channel is not default");
            return false;
        }

        return true;
    }
}
