// Stand-in for the ad SDK's stored campaign: id, tab, type, cache level and store time.
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Campaign;

public class CampaignEx extends Campaign {
    private final String id;
    private final int tab;
    private final int type;
    private int cacheLevel;
    private long timestamp;

    public CampaignEx(String id, int tab, int type) {
        this.id = id;
        this.tab = tab;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getTab() {
        return tab;
    }

    public int getType() {
        return type;
    }

    public int getCacheLevel() {
        return cacheLevel;
    }

    public void setCacheLevel(int cacheLevel) {
        this.cacheLevel = cacheLevel;
    }

    /** Time the campaign was stored, in ms. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
