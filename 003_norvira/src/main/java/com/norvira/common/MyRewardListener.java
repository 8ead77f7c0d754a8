/*
 * Callbacks for a rewarded video ad's lifecycle, from loading and opening through playback, clicks
 * and closing to the reward; failure callbacks receive an error string.
 */
package com.norvira.common;

public interface MyRewardListener {
    void onRewardedVideoAdOpened();

    void onRewardedVideoCampaignLoaded();

    void onRewardedVideoAdClosed(String ids);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(String error);

    void onRewardedVideoCompleted();

    void onRewardedVideoStarted();

    void onRewardedVideoAdOpenFailed(String error);

    void onRewarded(String ids, String scenes);

    void onRewardedVideoClickAd();

    void onRewardedReadyAd();
}
