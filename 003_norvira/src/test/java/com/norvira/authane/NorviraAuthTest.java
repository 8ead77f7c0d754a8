/*
 * Drives the extension's authorization flow. The showAuthView function, called from a game
 * activity, asks to start NorviraAuthActivity, which shows an agreement popup. The tests then
 * click popup views by id, grant or deny permissions and toggle the network. They check the status
 * events sent to the listener and whether the activity finishes. Each click is followed by idling
 * the main looper, so work posted in response runs before the next assertion. The first-launch
 * flag persists within a test: after one successful pass, a later showAuthView finishes at once.
 */
package com.norvira.authane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NorviraAuthTest {
    /**
     * The three permissions that the agree click asks for when they are not granted; one test
     * asserts this exact array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The status event sent when the player may enter the game, as code and level joined by a
     * space.
     */
    private static final String SUCCESS = "typeId {\"what\":1}";
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Calls showAuthView as the example does, then starts the activity it asked for. */
    private NorviraAuthActivity showAuthView() {
        // The context is bound to the game activity, and its listener records each status event.
        FREContext context = new NorviraAuthExtension().createContext("");
        context.setActivity(game);
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
        // The arguments are the age 12 and the game-type text; the age-tip test expects both
        // inside the tip.
        context.getFunctions().get("showAuthView").call(context,
                new FREObject[]{FREObject.newObject(12), FREObject.newObject("画线解谜")});
        // Robolectric only records the start request, so the test builds the auth activity from
        // the recorded intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        NorviraAuthActivity auth = Robolectric.buildActivity(NorviraAuthActivity.class, intent).setup().get();
        // Idling runs the work the activity posted during setup, such as showing the agreement
        // popup.
        idle();
        return auth;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the most recently shown popup, or null when none has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    /**
     * Back is delivered as a down and up pair to the popup's root view.
     */
    private static void pressBack(PopupWindow window) {
        View root = window.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Granting before agree means the agree click asks for nothing and passes straight on.
     */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void firstLaunchShowsAgreementThenLaterLaunchesPassAtOnce() {
        NorviraAuthActivity auth = showAuthView();
        assertTrue(popup().isShowing());
        // While the agreement shows, the auth window's alpha is 0.5 and no event has been sent.
        assertEquals(0.5f, auth.getWindow().getAttributes().alpha, 0f);
        assertTrue(events.isEmpty());

        grantPermissions();
        // With every permission granted, agree sends one success event, finishes the activity and
        // clears the first-launch flag.
        click(R.id.norvira_agree);
        assertEquals(List.of(SUCCESS), events);
        assertTrue(auth.isFinishing());
        assertFalse(NorviraAuthActivity.isFirstLaunch(auth));

        // On a later call the flow is no longer a first launch: the activity finishes at once and
        // sends a second success event with no click.
        assertTrue(showAuthView().isFinishing());
        assertEquals(List.of(SUCCESS, SUCCESS), events);
        // recreated by the system after the process died: no start(), so no listener to tell
        assertTrue(Robolectric.buildActivity(NorviraAuthActivity.class).setup().get().isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedAndAnyAnswerEntersTheGame() {
        NorviraAuthActivity auth = showAuthView();
        // Without granted permissions, agree requests them instead of sending success.
        click(R.id.norvira_agree);
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(auth).getLastRequestedPermission().requestedPermissions));
        assertTrue(events.isEmpty());

        // Request code 1024 with all three denied still lets the player in: one success event,
        // finish, and the first-launch flag cleared.
        auth.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(List.of(SUCCESS), events);
        assertTrue(auth.isFinishing());
        assertFalse(NorviraAuthActivity.isFirstLaunch(auth));
    }

    @Test
    public void cancelAsksToConfirmAndEnterActsAsAgree() {
        NorviraAuthActivity auth = showAuthView();
        // Cancel replaces the agreement with a confirm popup that holds a quit view.
        click(R.id.norvira_cancel);
        assertTrue(popup().getContentView().findViewById(R.id.norvira_quitegame) != null);

        grantPermissions();
        // The enter button of the confirm popup acts as agree.
        click(R.id.norvira_entergame);
        assertEquals(List.of(SUCCESS), events);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void ageTipCarriesAgeAndGameTypeAndCloses() {
        showAuthView();
        PopupWindow agreement = popup();
        // The age tip's text is built from the age 12 and the game type passed to showAuthView.
        click(R.id.norvira_age);
        PopupWindow tip = popup();
        String text = ((TextView) tip.getContentView().findViewById(R.id.pop_window_textview)).getText().toString();
        assertTrue(text.contains("年满12周岁") && text.contains("以画线解谜为题材"));

        // The close button dismisses the tip. After the tip is reopened from the agreement popup,
        // back dismisses it as well.
        tip.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(tip.isShowing());
        agreement.getContentView().findViewById(R.id.norvira_age).performClick();
        idle();
        pressBack(popup());
        assertFalse(popup().isShowing());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        showAuthView();
        PopupWindow agreement = popup();
        click(R.id.norvira_user_agreement);
        PopupWindow page = popup();
        WebView web = page.getContentView().findViewById(R.id.pop_window_webview);
        // Each link opens a popup whose WebView loads that page; back or the close button
        // dismisses it.
        assertEquals("https://studio.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        pressBack(page);
        assertFalse(page.isShowing());

        agreement.getContentView().findViewById(R.id.norvira_privacy).performClick();
        page = popup();
        assertEquals("http://www.studio.example/PrivacyPolicy.html",
                shadowOf((WebView) page.getContentView().findViewById(R.id.pop_window_webview)).getLastLoadedUrl());
        page.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(page.isShowing());
    }

    @Test
    public void noNetworkShowsADialogThatChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later in the test.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, showAuthView shows a dialog instead of the agreement popup.
        shadowOf(cm).setActiveNetworkInfo(null);
        showAuthView();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be cancelled, and no popup has been shown.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(popup() == null);

        shadowOf(cm).setActiveNetworkInfo(network);
        // The positive button checks the network again; with the network restored, the agreement
        // popup appears.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(popup().isShowing());
    }
}
