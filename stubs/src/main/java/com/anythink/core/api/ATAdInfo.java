// Stand-in for the ad SDK's ATAdInfo: which network and placement served an ad (here always the stand-in network).
package com.anythink.core.api;

public class ATAdInfo {
    private final String networkPlacementId;

    public ATAdInfo(String networkPlacementId) {
        this.networkPlacementId = networkPlacementId;
    }

    public String getAdNetworkType() {
        return "stand-in";
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
