/*
 * Checks that dragging the icon to the bottom of the screen hides it and shows the close prompt,
 * and that choosing not to close brings the icon back.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class E1CloseZoneTest extends IconHost {
    /**
     * Id of the prompt's view whose tap dismisses the prompt and shows the icon again. view
     * returns null for it while no prompt is shown.
     */
    private static final String NOT_CLOSE = "com_tencent_ysdk_icon_close_not_close";

    @Test
    public void aDragToTheBottomHidesTheIconAndAsksWhetherToClose() {
        login();
        // a drag across the screen snaps the icon to the side
        drag("IconView", 200, 0);
        assertNull(view(NOT_CLOSE));
        assertTrue(window("IconView").isShown());

        drag("IconView", 0, 900);
        assertEquals(View.GONE, window("IconView").getVisibility());
        assertTrue(view(NOT_CLOSE).isShown());
        assertEquals(1, reports("YSDK_Icon_Close_Window_Exposure").size());

        tap(NOT_CLOSE);
        assertNull(view(NOT_CLOSE));
        assertTrue(window("IconView").isShown());
    }
}
