package com.tencent.ysdk.shell.module.cloud;

import com.tencent.ysdk.shell.module.cloud.impl.CloudSettingsManager;

/** The cloud settings entry of the SDK; the pull is CloudSettingsManager's. */
public class CloudSettingApiImpl {
    private static volatile CloudSettingApiImpl instance;

    public static CloudSettingApiImpl getInstance() {
        if (instance == null) {
            synchronized (CloudSettingApiImpl.class) {
                if (instance == null) {
                    instance = new CloudSettingApiImpl();
                }
            }
        }
        return instance;
    }

    /** Scene 0 pulls the app's settings at init, scene 1 the account's after a login. */
    public void pullCloudSettings(int scene) {
        CloudSettingsManager.getInstance().pullCloudSettings(scene);
    }
}
