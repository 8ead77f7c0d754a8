/*
 * Wraps the ATSDK ad calls in one shared singleton and passes SDK events on to the app's own
 * listener types for interstitial, rewarded video and banner ads. initAd has to run before
 * initInterstitial, because the interstitial is built from the Context that initAd stores. Callers
 * register one MyAdListener or MyRewardListener per ad type. Each SDK callback reads that field
 * when it fires, so swapping a listener also affects ads that are already loaded. A rewarded play
 * reports its outcome only when the ad closes, using a flag shared between the reward and close
 * callbacks. A banner is attached to the activity's content view while hidden and becomes visible
 * on showBanner.
 */
package com.norvira.toponplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.norvira.common.DIPUtils;
import com.norvira.common.InitMaxListener;
import com.norvira.common.MyAdListener;
import com.norvira.common.MyRewardListener;
import com.norvira.common.StringUtils;

/**
 * Every ad type shares this single instance, so its fields hold only the most recent ad object and
 * listener of each kind.
 */
public class ToponAdAdapter {
    public static final int BANNER_BOTTOM_34 = 34;// BANNER_BOTTOM
    /**
     * loadBanner compares the alignment only against BANNER_TOP_10. BANNER_BOTTOM_34, or any other
     * number, places the banner at the bottom.
     */
    public static final int BANNER_TOP_10 = 10;//BANNER_TOP
    /**
     * These strings are the first argument of onRewarded and the only argument of
     * onRewardedVideoAdClosed: "1" when the user earned the reward, "0" otherwise.
     */
    private static final String REWARD_SUCCESS = "1";
    private static final String REWARD_FAILURE = "0";
    public static final String TAG = "ToponAdAdapter";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and never builds a
     * second copy.
     */
    private static ToponAdAdapter instance = new ToponAdAdapter();

    public static ToponAdAdapter getInstance() {
        return instance;
    }

    /**
     * This is null until initAd runs. initInterstitial builds the interstitial from this field,
     * not from its own activity argument.
     */
    private Context mContext;
    //插屏
    private ATInterstitial mInterstitialAd;
    /**
     * Read inside every interstitial callback at the moment it fires, so it may be set before or
     * after initInterstitial.
     */
    private MyAdListener mIntersMyAdListener;
    //激励
    private ATRewardVideoAd mRewardVideoAd;
    private MyRewardListener mMyRewardAdListener;//激励
    /**
     * Set to false when a rewarded play starts and true by onReward. The close callback and its
     * delayed check read it to decide which result to report.
     */
    private boolean mIsRewardSuccess;// 激励是否成功


    //封装处理======================================================================
    public void initAd(Context context, String appid, String key) {
        // Any Throwable from the SDK calls is caught and only printed, so the caller gets no sign
        // that initialisation failed.
        try {
            Log.e(TAG, "MaxAdAdapter init start:" + context + " appid:" + appid);
            mContext = context;
            // Network debug logging is switched on for every run, followed by the integration
            // check and the test-device info, which is only logged.
            ATSDK.setNetworkLogDebug(true);
            Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
            ATSDK.integrationChecking(mContext);
            ATSDK.testModeDeviceInfo(mContext, new DeviceInfoCallback() {
                @Override
                public void deviceInfo(String s) {
                    Log.i(TAG, "deviceInfo: " + s);
                }
            });

            // The EU-traffic check comes after init and queries the SDK with the same context that
            // was just initialised.
            ATSDK.init(context, appid, key);
            if (ATSDK.isEUTraffic(context)) {
                // The listener must be registered through setInitMaxListener before initAd. If it
                // is set later, this one-time notification is missed.
                if (mInitMaxListener != null) {
                    mInitMaxListener.onIsEUTraffic();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private InitMaxListener mInitMaxListener;

    public void setInitMaxListener(InitMaxListener listener) {
        mInitMaxListener = listener;
    }

    public void setHasUserConsent(boolean b) {
        // Only logs the flag; nothing is stored or passed to the SDK.
        Log.e(TAG, "MaxAdAdapter setHasUserConsent:" + b);

    }

    public void setIsAgeRestrictedUser(boolean b) {
        Log.e(TAG, "MaxAdAdapter setIsAgeRestrictedUser:" + b);
    }

    //插屏===============================================
    public void initInterstitial(Activity activity, String interstitialUnitId) {
        Log.e(TAG, "MaxAdAdapter initInterstitial start interstitialUnitId:" + interstitialUnitId);
        // Each call replaces the previous interstitial object and its listener, using the stored
        // mContext and this unit id.
        mInterstitialAd = new ATInterstitial(mContext, interstitialUnitId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                if (null != mIntersMyAdListener) {
                    mIntersMyAdListener.onAdLoaded();
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdLoaded");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                if (null != mIntersMyAdListener) {
                    // Load failures pass the SDK's description text on, while the video-error path
                    // below passes the numeric code as a string.
                    mIntersMyAdListener.onAdFailedToLoad(adError.getDesc());
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdLoadFail msg:" + adError.getDesc() + " i:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (null != mIntersMyAdListener) {
                    // Clicks are reported with an empty string, because the click info is not
                    // passed through.
                    mIntersMyAdListener.onClick("");
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdClicked");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (null != mIntersMyAdListener) {
                    mIntersMyAdListener.onShowSuccess();
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdShow:" + atAdInfo.getAdNetworkType());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (null != mIntersMyAdListener) {
                    mIntersMyAdListener.onAdClosed();
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdClose");
            }

            // Video start and end events are not forwarded to the app listener.
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (null != mIntersMyAdListener) {
                    // Appending "" turns the int code into the String that onShowFailed takes,
                    // e.g. code 2001 becomes "2001".
                    mIntersMyAdListener.onShowFailed(adError.getCode() + "");
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdVideoError:" + adError.getCode());
            }
        });
    }

    public void loadInterstitial(Activity activity, String unitId) {
        try {
            Log.e(TAG, "MaxAdAdapter loadInterstitial start unitId:" + unitId);
            // An empty unit id stops here without loading. Otherwise the id is only logged,
            // because load uses the placement given to initInterstitial.
            if (StringUtils.isEmpty(unitId)) {
                Log.e(TAG, "MaxAdAdapter loadInterstitial unitid is null return");
                return;
            }
            // If initInterstitial was never called, mInterstitialAd is null and the
            // NullPointerException is caught and printed below.
            mInterstitialAd.load();
            Log.e(TAG, "MaxAdAdapter loadInterstitial end");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public boolean isReadyInterstitial() {
        try {
            Log.e(TAG, "MaxAdAdapter isReadyInterstitial start");
            // Reports not ready, instead of throwing, when initInterstitial has not run yet.
            if (null == mInterstitialAd) {
                return false;
            }
            boolean readyAd = mInterstitialAd.isAdReady();
            Log.e(TAG, "MaxAdAdapter isReadyInterstitial end:" + readyAd);
            return readyAd;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    public void showInterstitial(Activity activity, String unitID) {
        try {
            Log.e(TAG, "MaxAdAdapter showInterstitial start");
            if (null == mInterstitialAd) {
                Log.e(TAG, "MaxAdAdapter showInterstitial=null return");
                return;
            }
            // The given unitID is forwarded as the second argument of the SDK show call.
            mInterstitialAd.show(activity, unitID);
            Log.e(TAG, "MaxAdAdapter showInterstitial end");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void closeInterstitial() {
        try {
            Log.e(TAG, "MaxAdAdapter closeInterstitial");
            // Closing goes through the same path as destroying, so both share one behaviour.
            destroyInterstitial();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void destroyInterstitial() {
        try {
            Log.e(TAG, "MaxAdAdapter destroyInterstitial");
            if (mInterstitialAd != null) {
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    //激励===============================================
    private Handler mHandler = new Handler() {
        // The only work sent through this handler is the delayed reward decision posted from the
        // close callback, and handleMessage adds nothing beyond the default.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void initReward(Activity activity, String unitId) {
        // Only logs. The rewarded ad object is created in loadReward.
        Log.e(TAG, "MaxAdAdapter initReward unitId:" + unitId);
    }

    public void loadReward(Activity activity, String unitId) {
        try {
            Log.e(TAG, "MaxAdAdapter loadReward start unitId:" + unitId);
            // An empty unit id returns before a new ad is created, so any earlier mRewardVideoAd
            // is kept.
            if (StringUtils.isEmpty(unitId)) {
                Log.e(TAG, "MaxAdAdapter loadReward unitid is null return");
                return;
            }

            // Every load builds a fresh ATRewardVideoAd for this activity and unit id, replacing
            // the previous one. The listener is attached before load so that the load callbacks
            // reach it.
            mRewardVideoAd = new ATRewardVideoAd(activity, unitId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e(TAG, "MaxAdAdapter reward onAdLoaded ");

                    Log.e(TAG, "MaxAdAdapter reward onAdDisplayed networkName");
                    // A successful load raises two callbacks in order: campaign loaded, then
                    // ready.
                    if (null != mMyRewardAdListener) {
                        mMyRewardAdListener.onRewardedVideoCampaignLoaded();
                    }
                    if (null != mMyRewardAdListener) {
                        mMyRewardAdListener.onRewardedReadyAd();
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.e(TAG, "MaxAdAdapter reward onAdLoadFailed:" + adError.getDesc() + " i:" + adError.getCode());

                    if (null != mMyRewardAdListener) {
                        mMyRewardAdListener.onRewardedVideoAdFailedToLoad(adError.getDesc());
                    }
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    // Clearing the flag at play start stops a success left over from an earlier
                    // play from counting for this one.
                    mIsRewardSuccess = false;
                    Log.e(TAG, "MaxAdAdapter reward onRewardedVideoStarted:" + atAdInfo.getAdNetworkType());
                    if (null != mMyRewardAdListener) {
                        // Each play start raises opened and then started on the app listener.
                        mMyRewardAdListener.onRewardedVideoAdOpened();
                        mMyRewardAdListener.onRewardedVideoStarted();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Log.e(TAG, "MaxAdAdapter reward onRewardedVideoCompleted");
                    if (null != mMyRewardAdListener) {
                        mMyRewardAdListener.onRewardedVideoCompleted();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Log.e(TAG, "MaxAdAdapter reward onAdDisplayFailed " + adError.getDesc());
                    try {

                        if (null != mMyRewardAdListener) {
                            mMyRewardAdListener.onRewardedVideoAdOpenFailed(adError.getDesc() + "");
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    Log.e(TAG, "MaxAdAdapter reward onAdClicked");
                    if (null != mMyRewardAdListener) {
                        mMyRewardAdListener.onRewardedVideoClickAd();
                    }
                }

                @Override
                public void onReward(ATAdInfo adInfo) {
                    Log.e(TAG, "MaxAdAdapter reward onUserRewarded");
                    // Only records success here. The app hears about the reward when the ad
                    // closes.
                    mIsRewardSuccess = true;// 激励成功
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    try {
                        Log.e(TAG, "MaxAdAdapter reward onAdHidden networkName:" + atAdInfo.getAdNetworkType() + " unitid:" + atAdInfo.getNetworkPlacementId());
                        // If the reward arrived before close, success is reported at once and the
                        // flag is cleared for the next play.
                        if (mIsRewardSuccess) {//激励成功
                            if (null != mMyRewardAdListener) {
                                mMyRewardAdListener.onRewarded(REWARD_SUCCESS, "");
                                mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_SUCCESS);
                                Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 激励成功 ");
                                mIsRewardSuccess = false;
                            }
                        } else {//激励失败
                            // the reward callback may arrive after close, so decide after a short delay
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 800 ms after close. If onReward lands at 300 ms, this
                                    // sees true and reports "1". If it lands at 900 ms, "0" has
                                    // already been sent, and the late true stays set until the
                                    // next play start clears it.
                                    if (null != mMyRewardAdListener) {
                                        if (mIsRewardSuccess) {//激励成功
                                            mMyRewardAdListener.onRewarded(REWARD_SUCCESS, "");
                                            mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_SUCCESS);
                                            Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 延迟处理激励 激励成功 ");
                                        } else {//激励失败
                                            mMyRewardAdListener.onRewarded(REWARD_FAILURE, "");
                                            mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_FAILURE);
                                            Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 延迟处理激励 激励失败 ");
                                        }
                                    }
                                    // The flag is reset even when no listener is registered, so
                                    // the next close starts from false.
                                    mIsRewardSuccess = false;// 恢复
                                }
                            }, 800);
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
            // Loading starts only after the listener is in place, so no early callback is lost.
            mRewardVideoAd.load();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public void showReward(Activity activity, String unitid) {
        try {
            Log.e(TAG, "MaxAdAdapter showReward start " + "  unitid:" + unitid);
            // Stays null until a loadReward call with a non-empty id, and again after onDestory.
            if (mRewardVideoAd == null) {
                Log.e(TAG, "MaxAdAdapter mRewardVideoAd=null return");
                return;
            }
            mRewardVideoAd.show(activity, unitid);
            Log.e(TAG, "MaxAdAdapter showReward end");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * The unitId argument is ignored. The answer always refers to the ad made by the latest
     * loadReward.
     */
    public boolean isReady(String unitId) {
        Log.e(TAG, "MaxAdAdapter reward isReady start");
        if (mRewardVideoAd != null) {
            boolean readyAd = mRewardVideoAd.isAdReady();
            Log.e(TAG, "MaxAdAdapter reward isReady end:" + readyAd);
            return readyAd;
        }
        return false;
    }

    public void setInterstitialListener(Activity activity, String unitID, MyAdListener adListener) {
        Log.e(TAG, "MaxAdAdapter setInterstitialListener:" + adListener);
        // One interstitial listener is stored; the activity and unitID arguments are only logged
        // or ignored.
        mIntersMyAdListener = adListener;
    }

    public void setRewardListener(Activity activity, String unitID, MyRewardListener adListener) {
        Log.e(TAG, "MaxAdAdapter setRewardListener:" + adListener);
        // Replaces any earlier reward listener, which the pending callbacks and the delayed close
        // check will then use.
        mMyRewardAdListener = adListener;
    }

    //原生==============================================
    public void initNative(Activity activity, String nativeUnitId) {
        Log.e(TAG, "MaxAdAdapter initNative start:" + nativeUnitId);

    }

    public void loadNative(String unitId) {
        Log.e(TAG, "MaxAdAdapter loadNative start unitId:" + unitId);
    }

    public boolean isReadyNative() {
        return false;
    }

    public void showNative(float x, float y, float width, float height) {

    }

    public void hideNative() {

    }

    public void destroyNative() {

    }

    public void setNativeListener(MyAdListener myAdListener) {

    }
    //原生banner===============================================

    private ViewGroup mNativeBannerRootView;
    /**
     * Holds Gravity.TOP or Gravity.BOTTOM, chosen in loadBanner and combined there with horizontal
     * centring.
     */
    private int mNativeBannerPosition;
    /**
     * True only after onBannerLoaded. Each loadBanner call and each load failure reset it to
     * false.
     */
    private boolean mIsReadyBanner;
    private ATBannerView mBannerAdView;
    private MyAdListener mBannerMyAdListener;

    public void initBanner(Activity activity, String unitId, int alignPostion) {
        // Only logs; position and unit id take effect in loadBanner.
        Log.e(TAG, "MaxAdAdapter initBanner position:" + alignPostion + " uniid:" + unitId);
    }

    public void setBannerAlign(Activity activity, int alignPostion) {
        // Only logs; alignment is applied only when loadBanner runs.
        Log.e(TAG, "MaxAdAdapter setBannerAlign :" + alignPostion);
    }

    public void loadBanner(Activity activity, String unitId, int alignPostion) {
        Log.e(TAG, "MaxAdAdapter nativeBanner loadNativeBanner start :" + unitId + "  alignPostion:" + alignPostion);
        mIsReadyBanner = false;
        // For example, 10 maps to Gravity.TOP, while 34 or any other value maps to Gravity.BOTTOM.
        if (alignPostion == BANNER_TOP_10) {
            mNativeBannerPosition = Gravity.TOP;
            Log.e(TAG, "===MaxAdAdapter setTop");
        } else {
            mNativeBannerPosition = Gravity.BOTTOM;
            Log.e(TAG, "===MaxAdAdapter setBottom");
        }

        // The banner is placed in the activity's content container, looked up again on every load.
        mNativeBannerRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Before a new banner is created, the previous one is detached from its parent so repeated
        // loads do not stack views.
        if (mBannerAdView != null && null != mNativeBannerRootView) {
            if (mBannerAdView.getParent() != null) {
                ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            }
            mBannerAdView = null;
        }
        mBannerAdView = new ATBannerView(activity);
        mBannerAdView.setPlacementId(unitId);
        mBannerAdView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                mIsReadyBanner = true;
                if (null != mBannerMyAdListener) {
                    mBannerMyAdListener.onAdLoaded();
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                mIsReadyBanner = false;
                if (null != mBannerMyAdListener) {
                    mBannerMyAdListener.onAdFailedToLoad(adError.getDesc());
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                if (null != mBannerMyAdListener) {
                    mBannerMyAdListener.onClick("");
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                if (null != mBannerMyAdListener) {
                    mBannerMyAdListener.onAdClosed();
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }
        });
        // A fixed 320 by 60 dp box, converted to pixels for this activity's screen density.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DIPUtils.dip2px(activity, 320), DIPUtils.dip2px(activity, 60));
        // The vertical edge is ORed with CENTER_HORIZONTAL, e.g. BOTTOM | CENTER_HORIZONTAL pins
        // the banner to the bottom middle.
        layoutParams.gravity = mNativeBannerPosition | Gravity.CENTER_HORIZONTAL;
        mNativeBannerRootView.addView(mBannerAdView, layoutParams);
        // The view is attached but invisible, so it keeps its layout slot while loading and stays
        // hidden until showBanner.
        mBannerAdView.setVisibility(View.INVISIBLE);
        mBannerAdView.loadAd();
    }

    /**
     * Reports the flag kept by the banner load callbacks, not a query to the SDK.
     */
    public boolean isReadyBanner() {
        Log.e(TAG, "MaxAdAdapter nativeBanner");
        return mIsReadyBanner;
    }

    public void showBanner(Activity activity, String unitID) {
        Log.e(TAG, "MaxAdAdapter nativeBanner showNativeBanner start");
        // Reports show success first and then makes the view visible. Neither step checks
        // mIsReadyBanner.
        if (null != mBannerMyAdListener) {
            mBannerMyAdListener.onShowSuccess();
        }
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner(Activity activity) {
        Log.e(TAG, "MaxAdAdapter nativeBanner hideNativeBanner start");
        // Hiding only changes visibility, so the view stays attached until the next loadBanner
        // removes it.
        if (mBannerAdView != null) {
            mBannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    public void destroyBanner() {
        // Only logs; the banner view stays in the layout.
        Log.e(TAG, "MaxAdAdapter nativeBanner destroyNativeBanner start");
    }

    public void setBannerListener(Activity activity, String unitID, MyAdListener myAdListener) {
        Log.e(TAG, "MaxAdAdapter setBannerListener:" + myAdListener);
        // The banner callbacks read this field when they fire, so it can be set after loadBanner.
        mBannerMyAdListener = myAdListener;
    }

    public void onDestory() {
        try {
            Log.e(TAG, "MaxAdAdapter onDestory start");
            if (mInterstitialAd != null) {
            }
            if (mRewardVideoAd != null) {
                // Dropping the reference makes showReward return early and isReady return false
                // until the next loadReward.
                mRewardVideoAd = null;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
