/*
 * Tests the JoyPacANE functions through an FREContext bound to a Robolectric activity. It checks
 * the status-event levels each call emits, which are JSON with a "what" code, and the banner view
 * it adds to the content view. call converts the arguments, runs the function and advances the
 * main looper by 3 s, so callbacks that are posted or delayed have landed before any check.
 * takeEvents drains the recorded list, so each assertion sees only the events since the previous
 * drain. setUp initialises ATSDK and the extension before creating the context.
 */
package com.norvira.toponsdk.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.norvira.toponplugin.ToponAdAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsExtensionTest {
    /**
     * Only the level of each status event is kept, since every asserted value is a level.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ATSDK.init(activity, null, null);
        JoyPacANE extension = new JoyPacANE();
        // The extension is initialised before its context is created, matching how the host
        // runtime uses it.
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        context.setStatusEventListener((code, level) -> events.add(level));
    }

    /** Calls a function as the example does, lets the main looper run and returns the result. */
    private Object call(String function, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Booleans, Integers and Strings are converted; any other type fails the String cast.
            objects[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i])
                    : args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        FREObject result = context.getFunctions().get(function).call(context, objects);
        // Three seconds of fake time lets delayed ad callbacks, such as the reward decision, run
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A null result maps to null; any other result is read as a boolean, which suits the
        // isReady functions.
        return result == null ? null : result.getAsBool();
    }

    private List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    /**
     * Scans only the direct children of the content view. It fails if it finds more than one
     * banner and returns null when there is none.
     */
    private ATBannerView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ATBannerView found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ATBannerView) {
                assertNull("one banner only", found);
                found = (ATBannerView) content.getChildAt(i);
            }
        }
        return found;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void initializeSdk_euTraffic_sendsInitializedConfig() {
        call("initializeSdk", "app1", "key1");
        assertEquals(Arrays.asList("{\"what\":0}"), takeEvents());
    }

    @Test
    public void consentAndAgeRestriction_reachTheAdapter() {
        call("setHasUserConsent", true);
        call("setIsAgeRestrictedUser", false);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ToponAdAdapter.TAG)) {
            logged.add(item.msg);
        }
        // The adapter logs each flag under its TAG with this exact prefix and value.
        assertTrue(logged.contains("MaxAdAdapter setHasUserConsent:true"));
        assertTrue(logged.contains("MaxAdAdapter setIsAgeRestrictedUser:false"));
    }

    @Test
    public void rewardVideo_loadShowAndRewardAtClose() {
        call("initializeSdk", "app1", "key1");
        call("loadRewardVideo", "unit1");
        assertEquals(Arrays.asList("{\"what\":7}"), takeEvents());
        assertEquals(true, call("isReadyRewardVideo"));
        call("showRewardVideo");
        // Showing emits 9, 15, 13 and 14, and then 10 with reward status 1 as the last event.
        assertEquals(Arrays.asList("{\"what\":9}", "{\"what\":15}", "{\"what\":13}", "{\"what\":14}",
                "{\"what\":10,\"reward_status\":\"1\"}"), takeEvents());
        // Once shown, the ad is no longer ready until it is loaded again.
        assertEquals(false, call("isReadyRewardVideo"));
    }

    @Test
    public void interstitial_loadAndShowForPlacement() {
        call("initializeSdk", "app1", "key1");
        call("loadInterstitial", "unit2");
        assertEquals(Arrays.asList("{\"what\":1}"), takeEvents());
        assertEquals(true, call("isReadyInterstitial"));
        call("showInterstitialForPlacement", "unit2");
        assertEquals(Arrays.asList("{\"what\":3}", "{\"what\":4}"), takeEvents());
        assertEquals(false, call("isReadyInterstitial"));
    }

    @Test
    public void banner_loadedAtTopInvisibleUntilShown() {
        call("initializeSdk", "app1", "key1");
        // A second argument of 10 places the banner at top centre; the next test uses 34 for
        // bottom centre.
        call("loadBanner", "unit3", 10);
        assertEquals(Arrays.asList("{\"what\":16}"), takeEvents());
        assertEquals(true, call("isReadyBanner", "unit3"));
        ATBannerView banner = banner();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // A loaded banner stays invisible until showBanner, and hideBanner makes it invisible
        // again without removing it.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        call("showBanner");
        assertEquals(Arrays.asList("{\"what\":18}"), takeEvents());
        assertEquals(View.VISIBLE, banner.getVisibility());
        call("hideBanner");
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void banner_bottomPlacementAndReloadReplacesTheView() {
        call("initializeSdk", "app1", "key1");
        call("loadBanner", "unit3", 34);
        ATBannerView first = banner();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
        // Reloading with another unit detaches the first banner and adds a new one; banner()
        // asserts that only one remains.
        call("loadBanner", "unit4", 10);
        ATBannerView second = banner();
        assertFalse(first == second);
        assertNull(first.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) second.getLayoutParams()).gravity);
    }

    @Test
    public void reward_isDecidedAtCloseOrAfterTheDelay() throws Exception {
        call("initializeSdk", "app1", "key1");
        call("loadRewardVideo", "unit1");
        takeEvents();
        // Reflection reaches the adapter's private ad and its listener, so the test can fire
        // callbacks directly in a chosen order.
        Field adField = ToponAdAdapter.class.getDeclaredField("mRewardVideoAd");
        adField.setAccessible(true);
        Object ad = adField.get(ToponAdAdapter.getInstance());
        Field listenerField = ad.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        ATRewardVideoListener listener = (ATRewardVideoListener) listenerField.get(ad);
        ATAdInfo info = new ATAdInfo("unit1");

        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdClosed(info);
        shadowOf(Looper.getMainLooper()).idle();
        // At close, only 9 and 15 are emitted at once; 14 and the reward result wait for a delay.
        assertEquals(Arrays.asList("{\"what\":9}", "{\"what\":15}"), takeEvents());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // With no onReward before the delay runs out, the result is reward status 0.
        assertEquals(Arrays.asList("{\"what\":14}", "{\"what\":10,\"reward_status\":\"0\"}"), takeEvents());

        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdClosed(info);
        // An onReward that arrives after close but within the delay still counts, so the result
        // below is status 1.
        listener.onReward(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList("{\"what\":9}", "{\"what\":15}", "{\"what\":14}", "{\"what\":10,\"reward_status\":\"1\"}"), takeEvents());
    }

    @Test
    public void failures_beforeInitEmptyUnitAndShowWithoutAd() {
        // Before initializeSdk, each load fails with its own code: 8, 2 and 17.
        call("loadRewardVideo", "unit1");
        call("loadInterstitial", "unit2");
        call("loadBanner", "unit3", 10);
        assertEquals(Arrays.asList("{\"what\":8}", "{\"what\":2}", "{\"what\":17}"), takeEvents());
        assertEquals(false, call("isReadyBanner", "unit3"));
        // Showing with no loaded ad emits 12 for reward video and 6 for interstitial.
        call("showRewardVideo");
        call("showInterstitial");
        assertEquals(Arrays.asList("{\"what\":12}", "{\"what\":6}"), takeEvents());

        call("initializeSdk", "app1", "key1");
        // After init, an empty or blank unit id emits no event at all.
        call("loadRewardVideo", "");
        call("loadInterstitial", " ");
        assertEquals(new ArrayList<String>(), takeEvents());
    }
}
