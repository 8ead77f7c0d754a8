// Stand-in for the ad SDK's settings store: settings per app id (given by the app here), and the defaults.
package com.mbridge.msdk.setting;

import java.util.HashMap;
import java.util.Map;

public final class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    private final Map<String, CampaignSetting> settings = new HashMap<>();
    private final CampaignSetting defaultSetting = new CampaignSetting(1800, 3600);

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSetting(String appId, CampaignSetting setting) {
        settings.put(appId, setting);
    }

    public synchronized CampaignSetting getSetting(String appId) {
        return settings.get(appId);
    }

    public CampaignSetting getDefaultSetting() {
        return defaultSetting;
    }
}
