// Stand-in for the ad SDK's ATRewardVideoAd: loads at once on the main looper and plays start, end, reward, close.
package com.anythink.rewardvideo.api;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.FullScreenAd;

public class ATRewardVideoAd extends FullScreenAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Activity activity, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadResult(AdError error) {
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailed(error);
        }
    }

    @Override
    protected void onShowResult(AdError error, ATAdInfo info) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onRewardedVideoAdPlayFailed(error, info);
            return;
        }
        // Here start, end, reward and close run at once with no video played; the real SDK rewards
        // only after the user watches the ad.
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
