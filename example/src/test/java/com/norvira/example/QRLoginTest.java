/*
 * Checks WeChat login when WeChat is not installed. The SDK starts QRActivity, which shows the QR
 * code and finishes by itself, and a 3302 wake-up follows. Once the game is back in front, the
 * code sent to /user/wx_first_login must be the ticket of the first-scan report, and a WeChat
 * login succeeds.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class QRLoginTest extends ShellHost {
    @Test
    public void withoutWeChatTheScannedQRCodeLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        // No RunCalls.install for WeChat is made here, so the SDK starts the QR screen rather than
        // WeChat.
        YSDKApi.login(ePlatform.WX);
        settle();
        // The game goes to the back as the QR screen comes up. It is resumed before that screen is
        // stopped and destroyed.
        main.pause();
        ActivityController<QRActivity> screen = Robolectric.buildActivity(QRActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Two settles run in a row, and within that time the code is shown and the screen finishes
        // with no tap from the test.
        settle();
        settle();
        View code = screen.get().findViewById(app.getResources().getIdentifier("com_tencent_ysdk_qrCodeIm", "id",
                app.getPackageName()));
        assertEquals(View.VISIBLE, code.getVisibility());
        assertTrue(screen.get().isFinishing());
        assertEquals(3302, wakeups.get(0).flag);
        screen.pause();
        main.resume();
        screen.stop().destroy();
        settle();
        String authCode = server.received("/user/wx_first_login").get(0).get("code");
        // The code handed to the backend and the ticket in the report must be the same string.
        assertEquals(authCode, reports("YSDK_User_Login_FirstScanLogin_WX_RESULT").get(0).get("ticket"));
        assertEquals(0, lastLogin().flag);
        assertEquals(ePlatform.WX.val(), lastLogin().platform);
    }
}
