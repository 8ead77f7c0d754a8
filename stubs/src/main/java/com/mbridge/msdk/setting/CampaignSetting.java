// Stand-in for the ad SDK's per-app settings: campaign cache timeouts in seconds.
package com.mbridge.msdk.setting;

public final class CampaignSetting {
    private final int cacheTimeout;
    private final int secondaryCacheTimeout;

    public CampaignSetting(int cacheTimeout, int secondaryCacheTimeout) {
        this.cacheTimeout = cacheTimeout;
        this.secondaryCacheTimeout = secondaryCacheTimeout;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public int getSecondaryCacheTimeout() {
        return secondaryCacheTimeout;
    }
}
