package com.tencent.ysdk.shell.framework.config;

import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

/**
 * Applies the config the cloud sends: lines "KEY=value", as in ysdkconf.ini, whose values then
 * override the file's in Config.
 */
public class ConfigManager {
    private static final String TAG = "YSDK_CONFIG";
    private static volatile ConfigManager instance;

    private int mPlatform;
    private String mOpenId = "";

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /** Names the account (platform and openid) that the next cloud config is for. */
    public synchronized void initSpecialConfig(int platform, String openid) {
        mPlatform = platform;
        mOpenId = openid == null ? "" : openid;
    }

    public synchronized void parseCloudConf(String conf) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(conf));
        } catch (Exception e) {
            Logger.e(TAG, "cloud config unreadable: " + e);
            return;
        }
        Map<String, String> values = Config.putCloudConfig(properties);
        Logger.d(TAG, "cloud config for platform " + mPlatform + " openid " + mOpenId + ": " + values);
    }
}
