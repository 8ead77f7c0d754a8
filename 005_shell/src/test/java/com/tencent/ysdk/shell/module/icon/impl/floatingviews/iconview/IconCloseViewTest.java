/*
 * Tests the close tip of IconCloseView. Each showNoMoreTipsWindow adds a popup window. The
 * no-more-tips box is invisible for the first four tips and shown from the fifth. Choosing not to
 * close removes the popup and calls onNoCloseClick. After the box is ticked and the player closes,
 * onCloseClick is called and a later show call does not bring the popup back.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconCloseViewTest {

    @After
    public void tearDown() {
        // Runs after the test, pass or fail, to reset the shared YSDKSystem that the test gave an
        // activity.
        YSDKSystem.getInstance().tearDown();
    }

    @Test
    public void theCloseTipShowsUntilThePlayerTicksNoMoreTipsAndCloses() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKSystem.getInstance().onCreate(activity);
        final List<String> clicks = new ArrayList<>();
        IconCloseView closeView = new IconCloseView(activity, new IconCloseView.OnIconCloseTipClickCallback() {
            @Override
            public void onCloseClick() {
                clicks.add("close");
            }

            @Override
            public void onNoCloseClick() {
                clicks.add("keep");
            }
        });

        View popup = null;
        for (int shown = 1; shown <= 5; shown++) {
            closeView.showNoMoreTipsWindow();
            // Robolectric's window manager shadow lists the added views, and the newest popup is
            // the last one.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
            popup = windows.get(windows.size() - 1);
            assertNotNull(popup.getParent());
            // the no-more-tips box is offered from the fifth tip on
            assertEquals(shown < 5 ? View.INVISIBLE : View.VISIBLE,
                    popup.findViewById(Res.id("com_tencent_ysdk_icon_close_no_more_tips")).getVisibility());
            if (shown < 5) {
                // Tapping not-close dismisses the tip, so each round of the loop reads a freshly
                // added window.
                popup.findViewById(Res.id("com_tencent_ysdk_icon_close_not_close")).performClick();
                assertNull(popup.getParent());
            }
        }
        // The box is ticked before still-close, and the show call after it is expected to leave
        // the popup detached.
        popup.findViewById(Res.id("com_tencent_ysdk_icon_close_no_more_tips")).performClick();
        popup.findViewById(Res.id("com_tencent_ysdk_icon_close_still_close")).performClick();
        assertNull(popup.getParent());
        assertEquals("[keep, keep, keep, keep, close]", clicks.toString());

        closeView.showNoMoreTipsWindow();
        assertNull(popup.getParent());
    }
}
