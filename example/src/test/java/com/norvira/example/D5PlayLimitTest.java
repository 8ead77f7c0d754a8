/*
 * With the play limit set to 60 seconds, checks that one report period of play leads to a limit. A
 * dialog that cannot be cancelled then shows, and its positive button logs the guest in again,
 * which hits the limit once more.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class D5PlayLimitTest extends AntiHost {
    @BeforeClass
    public static void oneMinuteLimit() {
        // This runs before any @Before, so the property is already set when the backend starts. 60
        // seconds matches the 1 minutes that the dialog's message starts with.
        System.setProperty(AntiRoutes.LIMIT_PROPERTY, "60");
    }

    @Test
    public void timeLimitShowsDialogAndModalButtonLogsInAgain() {
        call(NorviraFuctions.INIT);
        call(NorviraFuctions.LOGIN);
        // Advancing the main looper by one report period lets the play timer send its single
        // play-time report, and settle then lets the reply arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AntiAddictModule.REPORT_PERIOD_MILLIS));
        settle();
        assertEquals(1, server.received(AntiRoutes.REPORT_PLAY_TIME).size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Play time limit", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You have played 1 minutes"));
        assertFalse(shadowOf(dialog).isCancelable());
        // One execute report matches the one dialog. The second execute report, after the click,
        // is what the dialog shown again comes from.
        assertEquals(1, server.received(AntiRoutes.REPORT_EXECUTE).size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The guest is logged in again; still past the limit, it gets the dialog again.
        assertEquals(2, server.received("/user/guest_login").size());
        assertEquals(2, server.received(AntiRoutes.REPORT_EXECUTE).size());
        assertNotSame(dialog, ShadowAlertDialog.getLatestDialog());
    }
}
