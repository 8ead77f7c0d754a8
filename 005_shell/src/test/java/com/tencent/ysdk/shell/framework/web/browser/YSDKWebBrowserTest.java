/*
 * Tests the per-type browser slot of YSDKWebBrowserManager. While a browser is open, getInstance
 * with an activity and a size hands back that same browser. Closing it from outside calls the
 * listener's onClose and empties the slot, and the next getInstance creates a new browser.
 * YSDKSystem is reset and given a live activity first, and the main looper is idled after the load
 * and after the close.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YSDKWebBrowserTest {

    private static final int TYPE = YSDKWebBrowserManager.FLOAT_MENU_WEBVIEW_TYPE;

    @Test
    public void closingFreesTheSlotSoTheNextOpenGetsALiveBrowser() {
        YSDKSystem.getInstance().tearDown();
        // tearDown followed by init resets the shared YSDKSystem before the activity is created
        // and registered with onCreate.
        YSDKSystem.getInstance().init(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKSystem.getInstance().onCreate(activity);

        YSDKWebBrowser first = YSDKWebBrowserManager.getInstance(TYPE, activity, 80, 90);
        assertSame(first, YSDKWebBrowserManager.getInstance(TYPE, activity, 80, 90));
        final boolean[] closed = {false};
        first.setScene(YSDKWebBrowser.BrowserScene.FLOAT_MENU);
        first.regOnBrowserStateChangeListener(new YSDKWebBrowser.OnBrowserStateChangeListener() {
            @Override
            public void onClose() {
                closed[0] = true;
            }

            @Override
            public void onPageStart() {
            }

            @Override
            public void onPageFinish() {
            }
        });
        first.loadURL("about:blank");
        // Idling the main looper for a second lets work posted there by the load or the close run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        first.closeFromOuter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(closed[0]);
        assertNull(YSDKWebBrowserManager.getInstance(TYPE));
        YSDKWebBrowser second = YSDKWebBrowserManager.getInstance(TYPE, activity, 80, 90);
        assertNotSame(first, second);
        second.loadURL("about:blank");
        assertNotNull(YSDKWebBrowserManager.getInstance(TYPE));
        // Closes the second browser so the slot does not stay filled after the test.
        YSDKWebBrowserManager.closeForOut(TYPE);
    }
}
