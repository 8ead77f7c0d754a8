/*
 * Wraps the ad SDK behind one shared instance that the app calls for SDK start-up, interstitial,
 * rewarded video and banner ads. initAd must run first. For each format the caller stores a
 * listener, creates or loads the ad, checks readiness and shows it. SDK callbacks are relayed to
 * whichever listener is stored when they fire. Each format is tracked in single fields, so a new
 * init or load replaces the previous ad object. The reward result is held in a flag that is
 * settled on close, with a delayed recheck, while native-ad and several setup methods only log or
 * do nothing.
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
 * All state lives in instance fields of the single shared instance, so every caller works on the
 * same interstitial, reward and banner objects; none of the methods are synchronized.
 */
public class ToponAdAdapter {

    public static final String TAG = "ToponAdAdapter";
    /**
     * Position codes for loadBanner: only 10 is compared, so 34 and any other value place the
     * banner at the bottom.
     */
    public static final int BANNER_TOP_10 = 10;
    public static final int BANNER_BOTTOM_34 = 34;

    /**
     * Created eagerly when the class loads, which also constructs mHandler on that same thread.
     */
    private static ToponAdAdapter instance = new ToponAdAdapter();

    /**
     * Set by initAd. initInterstitial builds the interstitial from this context rather than from
     * its Activity argument, so initAd should run before it.
     */
    private Context mContext;

    public static ToponAdAdapter getInstance() {
        return instance;
    }

    //Interstitial
    private MyAdListener mIntersMyAdListener;
    /**
     * Created by initInterstitial; loadInterstitial, isReadyInterstitial and showInterstitial all
     * act on this one object.
     */
    private ATInterstitial mInterstitialAd;

    //Reward
    private MyRewardListener mMyRewardAdListener;
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Reward decision for the current playback: cleared when play starts, set by onReward, then
     * read and cleared after close.
     */
    private boolean mIsRewardSuccess;
    /**
     * Handler() with no Looper binds to the thread that creates it, here the thread that loads the
     * class, and throws if that thread has no Looper. It is used only for the 800 ms postDelayed
     * in the reward close callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Status strings passed to both onRewarded and onRewardedVideoAdClosed.
     */
    private static final String REWARD_FAILURE = "0";
    private static final String REWARD_SUCCESS = "1";

    //========native banner
    private ATBannerView mBannerAdView;
    /**
     * Activity content container that the banner is added to; looked up again on every loadBanner.
     */
    private ViewGroup mNativeBannerRootView;
    /**
     * Gravity.TOP or Gravity.BOTTOM, derived from the loadBanner position code.
     */
    private int mNativeBannerPosition;
    /**
     * True only between onBannerLoaded and the next loadBanner or onBannerFailed.
     */
    private boolean mIsReadyBanner;

    //banner
    private MyAdListener mBannerMyAdListener;

    /**
     * Runs SDK start-up in order: debug logging, integration check, test-device info, init, then
     * the EU-traffic check. Any throw is caught and printed, and the remaining steps are skipped.
     */
    public void initAd(Context context, String appid, String appkey) {
        try {
            Log.e(TAG, "MaxAdAdapter init start:" + context + " appid:" + appid);
            mContext = context;

            //Set log enable,should set before init.
            ATSDK.setNetworkLogDebug(true);
            Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
            ATSDK.integrationChecking(mContext);
            // The device info arrives through this callback and is only logged.
            ATSDK.testModeDeviceInfo(mContext, new DeviceInfoCallback() {
                @Override
                public void deviceInfo(String deviceInfo) {
                    Log.i(TAG, "deviceInfo: " + deviceInfo);
                }
            });
            ATSDK.init(context, appid, appkey);

            // The EU notice goes only to a listener already stored through setInitMaxListener; a
            // listener set after initAd misses it.
            if (ATSDK.isEUTraffic(context)) {
                if (null != mInitMaxListener) {
                    mInitMaxListener.onIsEUTraffic();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the EU-traffic notice from initAd; may stay null, in which case the notice is
     * dropped.
     */
    private InitMaxListener mInitMaxListener;

    public void setInitMaxListener(InitMaxListener maxListener) {
        mInitMaxListener = maxListener;
    }

    /**
     * The consent and age flags are only logged; nothing is passed to the SDK.
     */
    public void setHasUserConsent(boolean isUserConsent){
        Log.e(TAG, "MaxAdAdapter setHasUserConsent:" +isUserConsent);
    }


    public void setIsAgeRestrictedUser(boolean isAgeRestrictedUser) {
        Log.e(TAG, "MaxAdAdapter setIsAgeRestrictedUser:" + isAgeRestrictedUser);
    }

    /**
     * Creates a fresh interstitial for interstitialUnitId and attaches the relay listener; the
     * context argument is not used. Calling it again replaces the previous object.
     */
    public void initInterstitial(Activity context, String interstitialUnitId) {
        Log.e(TAG, "MaxAdAdapter initInterstitial start interstitialUnitId:" + interstitialUnitId);

        mInterstitialAd = new ATInterstitial(mContext, interstitialUnitId);
        // Each callback reads mIntersMyAdListener when it fires, so setInterstitialListener can be
        // called before or after this method; with no listener the event is only logged.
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
                    // Load failures pass the error description, while the video-error callback
                    // below passes the numeric code as text, e.g. code 5 becomes "5".
                    mIntersMyAdListener.onAdFailedToLoad(adError.getDesc());
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdLoadFail msg:" + adError.getDesc() + " i:" + adError.getCode());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (null != mIntersMyAdListener) {
                    // Clicks carry an empty string rather than ad details.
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

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (null != mIntersMyAdListener) {
                    mIntersMyAdListener.onShowFailed(adError.getCode() + "");
                }
                Log.e(TAG, "MaxAdAdapter onInterstitialAdVideoError:" + adError.getCode());
            }
        });
    }


    /**
     * unitId is only checked for emptiness. The load uses the unit given to initInterstitial,
     * which must have run first; a throw from the SDK call is caught and printed.
     */
    public void loadInterstitial(Activity context, String unitId) {
        try {
            Log.e(TAG, "MaxAdAdapter loadInterstitial start unitId:" + unitId);
            if (StringUtils.isEmpty(unitId)) {
                Log.e(TAG, "MaxAdAdapter loadInterstitial unitid is null return");
                return;
            }
            mInterstitialAd.load();
            Log.e(TAG, "MaxAdAdapter loadInterstitial end");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }



    /**
     * Returns false when no interstitial has been created or when the SDK call throws.
     */
    public boolean isReadyInterstitial() {
        try {

            Log.e(TAG, "MaxAdAdapter isReadyInterstitial start");
            if (null != mInterstitialAd) {
                boolean ready = mInterstitialAd.isAdReady();
                Log.e(TAG, "MaxAdAdapter isReadyInterstitial end:" + ready);
                return ready;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Shows only if initInterstitial has created the ad; readiness is not checked here, as
     * isReadyInterstitial reports it.
     */
    public void showInterstitial(Activity context, String unitId) {
        try {

            Log.e(TAG, "MaxAdAdapter showInterstitial start");
            if (null == mInterstitialAd) {
                Log.e(TAG, "MaxAdAdapter showInterstitial=null return");
                return;
            }
            mInterstitialAd.show(context,unitId);
            Log.e(TAG, "MaxAdAdapter showInterstitial end");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Delegates to destroyInterstitial, which keeps the ad object, so a later load or show reuses
     * it.
     */
    public void closeInterstitial() {
        try {

            Log.e(TAG, "MaxAdAdapter closeInterstitial");
            destroyInterstitial();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Leaves mInterstitialAd in place and releases nothing.
     */
    public void destroyInterstitial() {
        try {

            Log.e(TAG, "MaxAdAdapter destroyInterstitial");
            if (null != mInterstitialAd) {

                //ATInterstitial没有destroy方法
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }



    /**
     * Only logs; the reward ad is built in loadReward.
     */
    public void initReward(Activity activity, String unitId) {
        Log.e(TAG, "MaxAdAdapter initReward unitId:" + unitId);
    }

    public void loadReward(Activity context, String unitId) {
        try {
            Log.e(TAG, "MaxAdAdapter loadReward start unitId:" + unitId);
            // An empty unitId returns before anything is replaced, leaving any earlier reward ad
            // in place.
            if (StringUtils.isEmpty(unitId)) {
                Log.e(TAG, "MaxAdAdapter loadReward unitid is null return");
                return;
            }

            // Each call builds a new ad object for unitId and replaces the previous one, so
            // showReward and isReady act on the latest load.
            mRewardVideoAd = new ATRewardVideoAd(context, unitId);
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e(TAG, "MaxAdAdapter reward onAdLoaded ");
                    Log.e(TAG, "MaxAdAdapter reward onAdDisplayed networkName");
                    // A successful load reports both loaded and ready to the listener, in that
                    // order; opened follows when the video starts playing.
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
                    // Cleared at playback start so a reward from an earlier playback cannot carry
                    // over.
                    mIsRewardSuccess = false;
                    Log.e(TAG, "MaxAdAdapter reward onRewardedVideoStarted:" + atAdInfo.getAdNetworkType());
                    if (null != mMyRewardAdListener) {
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
                            // Play failure goes to the open-failed callback; this callback reports
                            // no reward result of its own.
                            mMyRewardAdListener.onRewardedVideoAdOpenFailed(adError.getDesc() + "");
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    try {
                        Log.e(TAG, "MaxAdAdapter reward onAdHidden networkName:" + atAdInfo.getAdNetworkType() + " unitid:" + atAdInfo.getNetworkPlacementId());
                        // If onReward already fired, success is reported at once and the flag is
                        // reset.
                        if (mIsRewardSuccess) {
                            if (null != mMyRewardAdListener) {
                                mMyRewardAdListener.onRewarded(REWARD_SUCCESS, "");
                                mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_SUCCESS);
                                Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 激励成功 ");
                                mIsRewardSuccess = false;
                            }
                        } else {
                            // The reward callback may arrive after close, so decide after a short delay
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Trace: close at 0 ms, onReward at 300 ms sets the flag, and
                                    // the check at 800 ms reports "1". With no onReward by 800 ms
                                    // it reports "0". Either way both callbacks receive the same
                                    // status.
                                    if (null != mMyRewardAdListener) {
                                        if (mIsRewardSuccess) {
                                            mMyRewardAdListener.onRewarded(REWARD_SUCCESS, "");
                                            mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_SUCCESS);
                                            Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 延迟处理激励 激励成功 ");
                                        } else {
                                            mMyRewardAdListener.onRewarded(REWARD_FAILURE, "");
                                            mMyRewardAdListener.onRewardedVideoAdClosed(REWARD_FAILURE);
                                            Log.e(TAG, "MaxAdAdapter onRewardedVideoAdClosed 延迟处理激励 激励失败 ");
                                        }
                                    }
                                    // Reset even when no listener is set.
                                    mIsRewardSuccess = false;
                                }
                            }, 800);

                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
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
                public void onReward(ATAdInfo atAdInfo) {
                    Log.e(TAG, "MaxAdAdapter reward onUserRewarded");
                    // Only records the reward; the listener learns of it on close, through
                    // onRewarded and onRewardedVideoAdClosed.
                    mIsRewardSuccess = true;
                }
            });
            mRewardVideoAd.load();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Returns early unless loadReward has created an ad; unitId is passed on to the SDK's show
     * call.
     */
    public void showReward(Activity activity, String unitId) {
        try {
            Log.e(TAG, "MaxAdAdapter showReward start   unitid:" + unitId);
            if (null == mRewardVideoAd) {
                Log.e(TAG, "MaxAdAdapter mRewardVideoAd=null return");
                return;
            }
            mRewardVideoAd.show(activity,unitId);
            Log.e(TAG, "MaxAdAdapter showReward end");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * unitId is ignored. Readiness is that of the most recently loaded reward ad, and false when
     * none exists or after onDestory.
     */
    public boolean isReady(String unitId) {
        Log.e(TAG, "MaxAdAdapter reward isReady start");
        if (null != mRewardVideoAd) {
            boolean ready = mRewardVideoAd.isAdReady();
            Log.e(TAG, "MaxAdAdapter reward isReady end:" + ready);
            return ready;
        }
        return false;
    }

    /**
     * activity and unitId are ignored; one stored listener serves whichever interstitial is
     * current.
     */
    public void setInterstitialListener(Activity activity, String unitId, MyAdListener adListener) {
        Log.e(TAG, "MaxAdAdapter setInterstitialListener:" + adListener);
        this.mIntersMyAdListener = adListener;
    }

    /**
     * activity and unitId are ignored; the listener stored here, not the one present at load time,
     * receives every later reward callback.
     */
    public void setRewardListener(Activity activity, String unitId, MyRewardListener rewardListener) {
        Log.e(TAG, "MaxAdAdapter setRewardListener:" + rewardListener);
        this.mMyRewardAdListener = rewardListener;
    }

    /**
     * Drops only the reward ad reference; the interstitial and banner objects stay. Afterwards
     * showReward returns early and isReady gives false until loadReward runs again.
     */
    public void onDestory() {
        try {
            Log.e(TAG, "MaxAdAdapter onDestory start");
            if (null != mRewardVideoAd) {
                mRewardVideoAd = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //====================================native banner

    public void initBanner(Activity activity, String unitId, int position) {
        Log.e(TAG, "MaxAdAdapter initBanner position:" + position + " uniid:" + unitId);
    }

    /**
     * Only logs; alignment takes effect only through the position code given to loadBanner.
     */
    public void setBannerAlign(Activity activity, int position) {

        Log.e(TAG, "MaxAdAdapter setBannerAlign :" + position);


    }

    /**
     * Rebuilds the banner on each call: picks the gravity, detaches any old banner view, creates a
     * new one with its listener, adds it hidden to the activity content and starts loading.
     * showBanner later makes it visible.
     */
    public void loadBanner(Activity activity, String unitId, int alignPostion) {
        Log.e(TAG, "MaxAdAdapter nativeBanner loadNativeBanner start :" + unitId + "  alignPostion:" + alignPostion);

        mIsReadyBanner = false;
        // Example: 10 maps to Gravity.TOP; 34, 0 or any other code maps to Gravity.BOTTOM.
        if (alignPostion == BANNER_TOP_10) {//top
            mNativeBannerPosition = Gravity.TOP;
            Log.e(TAG, "===MaxAdAdapter setTop");
        } else {
            mNativeBannerPosition = Gravity.BOTTOM;
            Log.e(TAG, "===MaxAdAdapter setBottom");
        }

        mNativeBannerRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The old banner is detached only when the content root is found.
        if (null != mBannerAdView && null != mNativeBannerRootView) {
            // Removed from whichever view holds it, which may be another Activity's root view.
            if (mBannerAdView.getParent() != null) {
                ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
            }
            mBannerAdView = null;
        }
        mBannerAdView = new ATBannerView(activity);
        mBannerAdView.setPlacementId(unitId);
        // The load and fail callbacks keep mIsReadyBanner in step for isReadyBanner; the show,
        // auto-refresh and refresh-fail events are ignored.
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

        // Fixed at 320 by 60 dp, converted to pixels for the device density. With TOP the gravity
        // becomes TOP | CENTER_HORIZONTAL, which centers the banner along the top edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DIPUtils.dip2px(activity, 320),
                DIPUtils.dip2px(activity, 60));
        params.gravity = mNativeBannerPosition | Gravity.CENTER_HORIZONTAL;
        // Added before loadAd and kept INVISIBLE, so a loaded banner stays hidden until
        // showBanner.
        mNativeBannerRootView.addView(mBannerAdView, params);

        mBannerAdView.setVisibility(View.INVISIBLE);
        mBannerAdView.loadAd();
    }

    /**
     * Reflects the last banner load outcome; it is false from the start of loadBanner until
     * onBannerLoaded.
     */
    public boolean isReadyBanner() {
        Log.e(TAG, "MaxAdAdapter nativeBanner");
        return mIsReadyBanner;
    }

    /**
     * Notifies onShowSuccess first, without checking mIsReadyBanner, then makes the current banner
     * view visible if one exists.
     */
    public void showBanner(Activity activity, String unitId) {

        Log.e(TAG, "MaxAdAdapter nativeBanner showNativeBanner start");
        if (null != mBannerMyAdListener) {
            mBannerMyAdListener.onShowSuccess();
        }

        if (null != mBannerAdView) {
            mBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides without detaching, so showBanner can reveal the same loaded view again.
     */
    public void hideBanner(Activity activity) {
        Log.e(TAG, "MaxAdAdapter nativeBanner hideNativeBanner start");
        if (null != mBannerAdView) {
            mBannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only logs; the banner view stays attached until the next loadBanner detaches it.
     */
    public void destroyBanner() {
        Log.e(TAG, "MaxAdAdapter nativeBanner destroyNativeBanner start");
    }

    /**
     * context and unitId are ignored. The banner callbacks read this field when they fire, so it
     * can be set before or after loadBanner.
     */
    public void setBannerListener(final Activity context, String unitId, MyAdListener adListener) {

        Log.e(TAG, "MaxAdAdapter setBannerListener:" + adListener);
        this.mBannerMyAdListener = adListener;
    }


    /**
     * Native ads do nothing here: these methods only log or are empty, and isReadyNative always
     * returns false.
     */
    public void initNative(final Activity activity, String unitId) {
        Log.e(TAG, "MaxAdAdapter initNative start:" + unitId);

    }

    public void loadNative(String unitId) {
        Log.e(TAG, "MaxAdAdapter loadNative start unitId:" + unitId);

    }

    public void hideNative() {
    }

    public void destroyNative() {
    }

    public boolean isReadyNative() {
        return false;
    }

    public void showNative(float x, float y, float width, float height) {
    }


    /**
     * The listener argument is discarded.
     */
    public void setNativeListener(MyAdListener nativeListener) {

    }

}
