// Stand-in for the ad SDK's full-screen ad cycle (interstitial, rewarded video): loads on the main looper, ready until shown.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean ready;

    protected FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** Tells the listener how the load ended: error is null when the ad loaded. */
    protected abstract void onLoadResult(AdError error);

    /** Plays the ad's callbacks, or tells of the error when no ad was ready. */
    protected abstract void onShowResult(AdError error, ATAdInfo info);

    public void load() {
        final AdError error = ATSDK.loadError(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                onLoadResult(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, String scenario) {
        final AdError error = ready ? null : new AdError("4001", "no ad ready to show");
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onShowResult(error, info);
            }
        });
    }
}
