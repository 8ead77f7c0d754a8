/*
 * Bridges an Adobe AIR extension to the ToponAdAdapter singleton: getFunctions gives the runtime
 * named handlers that ActionScript calls to initialize the SDK, set consent flags, and load,
 * query, show or hide reward video, interstitial and banner ads. Each handler reads its arguments
 * from the FREObject array, takes the Activity from the calling context and forwards to
 * ToponAdAdapter.getInstance(). Load handlers init the unit, attach a listener built here, then
 * request the load. Listener callbacks end in sendMessage, which wraps a numeric event id in JSON
 * and dispatches it as an asynchronous status event, using mRewardStatus as shared state.
 */
package com.norvira.toponsdk.ane;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.norvira.common.InitMaxListener;
import com.norvira.common.MyAdListener;
import com.norvira.common.MyRewardListener;
import com.norvira.toponplugin.ToponAdAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ANEContext extends FREContext {
    //对外暴露的函数名
    public static String INIT = "initializeSdk";
    /**
     * These strings are the keys registered in getFunctions, and ActionScript must call the same
     * names. A name that is declared here but not put into that map cannot be called through this
     * context.
     */
    public static String SET_HAS_USER_CONSENT="setHasUserConsent";
    public static String SET_IS_AGE_RESTRICTE_USER="setIsAgeRestrictedUser";
    public static String BANNER_LOAD = "loadBanner";
    public static String BANNER_SHOW = "showBanner";
    public static String BANNER_HIDE = "hideBanner";
    public static String BANNER_SET_EXTRA = "setBannerExtraParameter";
    public static String BANNER_ISREADY = "isReadyBanner";
    public static String VIDEO_LOAD = "loadRewardVideo";
    public static String VIDEO_SHOW = "showRewardVideo";
    public static String VIDEO_SHOW_PLACEMENT = "showRewardVideoForPlacement";
    public static String VIDEO_ISREADY = "isReadyRewardVideo";
    public static String VIDEO_SET_EXTRA = "setRewardVideoExtraParameter";
    public static String INTERSTITIAL_ISREADY = "isReadyInterstitial";
    public static String INTERSTITIAL_LOAD = "loadInterstitial";
    public static String INTERSTITIAL_SET_EXTRA_PARAMETER = "setInterstitialExtraParameter";
    public static String INTERSTITIAL_SHOW = "showInterstitial";
    public static String INTERSTITIAL_SHOW_PLACEMENT = "showInterstitialForPlacement";
    public static String TO_NATIVE_START = "loadNativeWithUnitId";
    public static String TO_NATIVE_SHOW = "showNativeWithUnitId";
    public static String TO_NATIVE_REMOVE = "removeNative";
    public static String TO_NATIVE_LAYOUT = "layoutWithFrame";
    public static String TO_NATIVE_IS_READY = "isReadyNativeWithUnitId";
    //事件
    public static int InitializedConfig = 0;
    /**
     * Event ids that sendMessage writes under KEY_WHAT. They run from 0 to 23 in groups for init,
     * interstitial, reward video and banner, and the ActionScript side must use the same numbers
     * to tell the events apart.
     */
    public static int InterstitialDidLoad = 1;
    public static int InterstitialFailToLoad = 2;
    public static int InterstitialDisplay = 3;
    public static int InterstitialHide = 4;
    public static int InterstitialClick = 5;
    public static int InterstitialFailToDisplay = 6;
    public static int RewardVideoDidLoad = 7;
    public static int RewardVideoFailToLoad = 8;
    public static int RewardVideoDisplay = 9;
    public static int RewardVideoHide = 10;
    public static int RewardVideoClick = 11;
    public static int RewardVideoFailToDisplay = 12;
    public static int RewardVideoDidComplete = 13;
    public static int RewardVideoDidReward = 14;
    public static int RewardVideoDidStart = 15;
    public static int BannerDidLoad = 16;
    public static int BannerFailToLoad = 17;
    public static int BannerDisplay = 18;
    public static int BannerHide = 19;
    public static int BannerClick = 20;
    public static int BannerFailToDisplay = 21;
    public static int BannerDidCollapse = 22;
    public static int BannerDidExpandAd = 23;
    //事件KEY
    public static String KEY_WHAT = "what";
    /**
     * JSON keys and the event code used by sendMessage. Only KEY_WHAT and KEY_REWARD_REWARD_STATUS
     * are written into the payload here, and KEY_REWARD_TYPET is passed as the status event code
     * rather than as a payload key.
     */
    public static String KEY_PARAMST = "params";
    public static String KEY_REWARD_TYPET = "typeId";
    public static String KEY_REWARD_VALUET = "value";
    public static String KEY_REWARD_NAMET = "name";
    public static String KEY_REWARD_REWARD_STATUS = "reward_status";
    public static final String TAG = "ANEContext";

    private static final int BANNER_TOP_10 = 10;
    private static final int BANNER_BOTTOM_34 = 34;

    /**
     * Holds the status string from the latest reward close callback until sendMessage attaches it
     * to the RewardVideoHide event. sendMessage then clears it so a later hide event does not
     * reuse it.
     */
    private String mRewardStatus = "";

    /**
     * The AIR runtime calls this to get the table of callable functions, and each call builds a
     * fresh map of anonymous handlers. Every handler catches Throwable and returns null, or the
     * FREObject built so far, so a missing argument, a wrong type or an adapter exception only
     * prints a stack trace and never reaches ActionScript.
     */
    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> map = new HashMap<>();
        // Expects the app id as argument 0 and the app key as argument 1, both strings. If
        // freContext is null, the Activity passed on is null.
        map.put(INIT, new FREFunction() {
            @Override
            public FREObject call(final FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    Log.e(TAG, "initializeSdk:" + act);
                    // The init listener is registered before initAd is called, so an EU-traffic
                    // callback fired during initialization is forwarded as event InitializedConfig
                    // (0).
                    ToponAdAdapter.getInstance().setInitMaxListener(new InitMaxListener() {
                        @Override
                        public void onIsEUTraffic() {
                            sendMessage(InitializedConfig);
                        }
                    });
                    String appID = freObjects[0].getAsString();
                    String appKey = freObjects[1].getAsString();
                    ToponAdAdapter.getInstance().initAd(act, appID, appKey);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Takes one boolean argument and passes it straight to the adapter.
        map.put(SET_HAS_USER_CONSENT, new FREFunction() {
            @Override
            public FREObject call(final FREContext freContext, FREObject[] freObjects) {
                try {
                    boolean value = freObjects[0].getAsBool();
                    Log.e(TAG, "userConsent:" + value);
                    ToponAdAdapter.getInstance().setHasUserConsent(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        map.put(SET_IS_AGE_RESTRICTE_USER, new FREFunction() {
            @Override
            public FREObject call(final FREContext freContext, FREObject[] freObjects) {
                try {
                    boolean value = freObjects[0].getAsBool();
                    Log.e(TAG, "setIsAgeRestrictedUser:" + value);
                    ToponAdAdapter.getInstance().setIsAgeRestrictedUser(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Expects the unit id as argument 0. The unit is initialized first, then the reward
        // listener is attached and only then is the load requested, so the listener is in place
        // before the load starts.
        map.put(VIDEO_LOAD, new FREFunction() {
            @Override
            public FREObject call(final FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    String unitId = freObjects[0].getAsString();
                    Log.e(TAG, "VIDEO_LOAD:" + unitId);
                    ToponAdAdapter.getInstance().initReward(act, unitId);
                    setRewardListener(act, unitId);
                    ToponAdAdapter.getInstance().loadReward(act, unitId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Queries the adapter without reading any argument from ActionScript. It returns a boolean
        // FREObject, or null if creating it or the adapter call throws.
        map.put(VIDEO_ISREADY, new FREFunction() {
            @Override
            public FREObject call(final FREContext freContext, FREObject[] freObjects) {
                Activity act = null;
                if (freContext != null) {
                    act = freContext.getActivity();
                }
                FREObject freObject = null;
                try {
                    Log.e(TAG, "VIDEO_ISREADY start");
                    boolean isReady = ToponAdAdapter.getInstance().isReady("");
                    freObject = FREObject.newObject(isReady);
                    Log.e(TAG, "VIDEO_ISREADY:  ready:" + isReady);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return freObject;
            }
        });
        // Shows the reward video without a caller-supplied unit. VIDEO_SHOW_PLACEMENT is the
        // variant that takes the unit from argument 0.
        map.put(VIDEO_SHOW, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    Log.e(TAG, "VIDEO_SHOW");
                    ToponAdAdapter.getInstance().showReward(act, "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        map.put(VIDEO_SHOW_PLACEMENT, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    String unit = freObjects[0].getAsString();
                    Log.e(TAG, "VIDEO_SHOW_PLACEMENT:" + unit);
                    ToponAdAdapter.getInstance().showReward(act, unit);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Follows the same init, listener, load order as VIDEO_LOAD, but with the interstitial
        // listener and the unit id from argument 0.
        map.put(INTERSTITIAL_LOAD, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    String unitId = freObjects[0].getAsString();
                    Log.e(TAG, "INTERSTITIAL_LOAD:" + unitId);
                    ToponAdAdapter.getInstance().initInterstitial(act, unitId);
                    Log.e(TAG, "INTERSTITIAL init:" + unitId);
                    setIntersitialListener(act, unitId);
                    ToponAdAdapter.getInstance().loadInterstitial(act, unitId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Returns a boolean FREObject from the adapter's interstitial readiness check. The result
        // of getActivity is discarded, and a null freContext makes the call return null through
        // the catch block.
        map.put(INTERSTITIAL_ISREADY, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                FREObject freObject = null;
                try {
                    Log.e(TAG, "INTERSTITIAL_ISREADY start");
                    freContext.getActivity();
                    boolean isReady = ToponAdAdapter.getInstance().isReadyInterstitial();
                    freObject = FREObject.newObject(isReady);
                    Log.e(TAG, "INTERSTITIAL_ISREADY:" + isReady);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return freObject;
            }
        });
        // Shows an interstitial without a caller-supplied unit, while INTERSTITIAL_SHOW_PLACEMENT
        // reads the unit from argument 0.
        map.put(INTERSTITIAL_SHOW, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                Activity act = null;
                if (freContext != null) {
                    act = freContext.getActivity();
                }
                try {
                    Log.e(TAG, "INTERSTITIAL_SHOW");
                    ToponAdAdapter.getInstance().showInterstitial(act, "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        map.put(INTERSTITIAL_SHOW_PLACEMENT, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                Activity act = null;
                if (freContext != null) {
                    act = freContext.getActivity();
                }
                try {
                    String unit = freObjects[0].getAsString();
                    Log.e(TAG, "INTERSTITIAL_SHOW_PLACEMENT:" + unit);
                    ToponAdAdapter.getInstance().showInterstitial(act, unit);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // Expects the unit id as argument 0 and an integer alignment as argument 1. initBanner
        // receives a fixed 0 and loadBanner receives the caller's alignment, with the banner
        // listener attached between the two calls.
        map.put(BANNER_LOAD, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    String unitId = freObjects[0].getAsString();
                    int align = freObjects[1].getAsInt();
                    Log.e(TAG, "BANNER_LOAD:" + unitId + "  align:" + align);
                    ToponAdAdapter.getInstance().initBanner(act, unitId, 0);
                    setBannerListener(act, unitId);
                    ToponAdAdapter.getInstance().loadBanner(act, unitId, align);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        map.put(BANNER_ISREADY, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                FREObject freObject = null;
                try {
                    Log.e(TAG, "BANNER_ISREADY start");
                    freContext.getActivity();
                    // The value is not used, but argument 0 must be present and readable as a
                    // string. Otherwise the exception skips the readiness check and the call
                    // returns null.
                    freObjects[0].getAsString();
                    boolean isReady = ToponAdAdapter.getInstance().isReadyBanner();
                    freObject = FREObject.newObject(isReady);
                    Log.e(TAG, "BANNER_ISREADY:" + isReady);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return freObject;
            }
        });
        // Shows the banner with no caller-supplied unit, and BANNER_HIDE below likewise takes no
        // arguments.
        map.put(BANNER_SHOW, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    Log.e(TAG, "BANNER_SHOW");
                    ToponAdAdapter.getInstance().showBanner(act, "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        map.put(BANNER_HIDE, new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                try {
                    Activity act = null;
                    if (freContext != null) {
                        act = freContext.getActivity();
                    }
                    Log.e(TAG, "BANNER_HIDE");
                    ToponAdAdapter.getInstance().hideBanner(act);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        return map;
    }

    /**
     * Nothing is released here, and the listeners remain registered with the adapter singleton.
     */
    @Override
    public void dispose() {
    }

    /**
     * Maps adapter reward callbacks to the RewardVideo* event ids. The activity and codeId are
     * passed to the adapter as they are.
     */
    private void setRewardListener(final Activity context, String codeId) {
        ToponAdAdapter.getInstance().setRewardListener(context, codeId, new MyRewardListener() {
            @Override
            public void onRewarded(String typeId, String value) {
                Log.e(TAG, "setRewardListener onRewarded type:" + typeId + "  amount:" + value);
                sendMessage(RewardVideoDidReward);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.e(TAG, "setRewardListener onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed(String status) {
                Log.e(TAG, "setRewardListener onRewardedVideoAdClosed:"+status);
                mRewardStatus = status;
                sendMessage(RewardVideoHide);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(String error) {
                Log.e(TAG, "setRewardListener onRewardedVideoAdFailedToLoad:"+error);
                sendMessage(RewardVideoFailToLoad);
            }

            @Override
            public void onRewardedVideoCampaignLoaded() {
                Log.e(TAG, "setRewardListener onRewardedVideoCampaignLoaded");
                sendMessage(RewardVideoDidLoad);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.e(TAG, "setRewardListener onRewardedVideoAdOpened");
                sendMessage(RewardVideoDisplay);
            }

            @Override
            public void onRewardedVideoAdOpenFailed(String error) {
                Log.e(TAG, "setRewardListener onRewardedVideoAdOpenFailed:"+error);
                sendMessage(RewardVideoFailToDisplay);
            }

            @Override
            public void onRewardedVideoStarted() {
                sendMessage(RewardVideoDidStart);
                Log.e(TAG, "setRewardListener onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted() {
                sendMessage(RewardVideoDidComplete);
                Log.e(TAG, "setRewardListener onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoClickAd() {
                Log.e(TAG, "setRewardListener onRewardedVideoClickAd");
                sendMessage(RewardVideoClick);
            }

            @Override
            public void onRewardedReadyAd() {
                Log.e(TAG, "setRewardListener onRewardedReadyAd");
            }
        });
    }

    /**
     * Maps the adapter's generic ad callbacks to the Interstitial* ids: loaded gives 1, load
     * failure 2, shown 3, closed 4, click 5 and show failure 6. Error strings are logged and not
     * forwarded.
     */
    private void setIntersitialListener(final Activity activity, String codeId) {
        ToponAdAdapter.getInstance().setInterstitialListener(activity, codeId, new MyAdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "setIntersitialListener onAdLoaded");
                sendMessage(InterstitialDidLoad);
            }

            @Override
            public void onAdFailedToLoad(String name) {
                Log.e(TAG, "setIntersitialListener onAdFailedToLoad:" + name);
                sendMessage(InterstitialFailToLoad);
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "setIntersitialListener onAdClosed");
                sendMessage(InterstitialHide);
            }

            @Override
            public void onShowSuccess() {
                Log.e(TAG, "setIntersitialListener onShowSuccess");
                sendMessage(InterstitialDisplay);
            }

            @Override
            public void onShowFailed(String error) {
                Log.e(TAG, "setIntersitialListener onShowFailed:" + error);
                sendMessage(InterstitialFailToDisplay);
            }

            @Override
            public void onClick(String name) {
                Log.e(TAG, "setIntersitialListener onClick:" + name);
                sendMessage(InterstitialClick);
            }
        });
    }

    /**
     * Uses the same callback mapping as the interstitial listener but with the Banner* ids 16 to
     * 21.
     */
    private void setBannerListener(Activity activity, String unitId) {
        ToponAdAdapter.getInstance().setBannerListener(activity, unitId, new MyAdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "setBannerListener onAdLoaded");
                sendMessage(BannerDidLoad);
            }

            @Override
            public void onAdFailedToLoad(String name) {
                Log.e(TAG, "setBannerListener onAdFailedToLoad:" + name);
                sendMessage(BannerFailToLoad);
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "setBannerListener onAdClosed");
                sendMessage(BannerHide);
            }

            @Override
            public void onShowSuccess() {
                Log.e(TAG, "setBannerListener onShowSuccess");
                sendMessage(BannerDisplay);
            }

            @Override
            public void onShowFailed(String error) {
                Log.e(TAG, "setBannerListener onShowFailed:" + error);
                sendMessage(BannerFailToDisplay);
            }

            @Override
            public void onClick(String name) {
                Log.e(TAG, "setBannerListener onClick:" + name);
                sendMessage(BannerClick);
            }
        });
    }

    /**
     * Builds a JSON object holding only the event id, except on a reward hide that has a pending
     * status. Any JSON or dispatch failure is printed and the event is dropped.
     */
    private void sendMessage(int what) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_WHAT, what);
            // The status is attached only to RewardVideoHide and only when non-empty, then reset.
            // A second hide without a new close callback therefore sends {"what":10} alone.
            if (what == RewardVideoHide && !TextUtils.isEmpty(mRewardStatus)) {
                jsonObject.put(KEY_REWARD_REWARD_STATUS, mRewardStatus);
                mRewardStatus = "";
            }
            // Every event goes out with the same code string, "typeId". The JSON travels as the
            // level argument of the asynchronous status event, so listeners must parse it to get
            // the id.
            dispatchStatusEventAsync(KEY_REWARD_TYPET, jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
