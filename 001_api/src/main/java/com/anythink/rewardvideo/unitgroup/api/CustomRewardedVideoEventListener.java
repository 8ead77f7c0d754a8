/*
 * Callback contract through which a rewarded-video ad reports its lifecycle: playback start, end
 * or failure with code and message, click, close, reward grant, deeplink outcome and download
 * confirmation.
 */
package com.anythink.rewardvideo.unitgroup.api;

import android.content.Context;

import com.anythink.core.api.ATNetworkConfirmInfo;

public interface CustomRewardedVideoEventListener {

    /**
     * 广告播放成功
     */
    void onRewardedVideoAdPlayStart();

    /**
     * 广告播放完成
     */
    void onRewardedVideoAdPlayEnd();

    /**
     * 广告播放失败
     */
    void onRewardedVideoAdPlayFailed(String code,String errorMessage);

    /**
     * 广告关闭
     */
    void onRewardedVideoAdClosed();

    /**
     * 广告点击
     */
    void onRewardedVideoAdPlayClicked();

    /**
     * 广告激励
     */
    void onReward();

    /**
     * The flag carries whether the deeplink attempt succeeded.
     */
    void onDeeplinkCallback(boolean isSuccess);

    /**
     * 下载确认
     */
    void onDownloadConfirm(Context context, ATNetworkConfirmInfo networkConfirmInfo);
}
