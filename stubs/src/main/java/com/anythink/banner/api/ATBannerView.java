// Stand-in for the ad SDK's ATBannerView: a plain grey view whose loadAd() reports loaded on the main looper.
package com.anythink.banner.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATBannerView extends View {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The outcome comes from ATSDK.loadError for the placement and no network request is made,
        // unlike the real view, which requests an ad.
        final AdError error = ATSDK.loadError(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onBannerLoaded();
                } else {
                    listener.onBannerFailed(error);
                }
            }
        });
    }
}
