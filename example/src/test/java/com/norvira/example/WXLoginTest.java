/*
 * Checks WeChat login with WeChat installed. WeChat answers with an intent for the game's
 * MainActivity, and the game hands it on as a wake-up (3302). The wx_code that intent carries is
 * the code sent to /user/wx_first_login, and a successful WeChat login is recorded with the same
 * open id.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXLoginTest extends ShellHost {
    @Test
    public void weChatAnswersTheLaunchActivityAndTheCodeLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Installing WeChat makes the SDK start it rather than the QR screen.
        RunCalls.install(app, "com.tencent.mm", 2000);
        YSDKApi.login(ePlatform.WX);
        settle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        // The answer must name MainActivity, the activity given to setMainActivity in
        // ShellHost.startGame.
        assertEquals(MainActivity.class.getName(), answer.getComponent().getClassName());
        wakeUp(answer);
        assertEquals(3302, wakeups.get(0).flag);
        assertEquals(answer.getStringExtra("wx_code"), server.received("/user/wx_first_login").get(0).get("code"));
        UserLoginRet ret = lastLogin();
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.WX.val(), ret.platform);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // The login record must hold the open id the listener was given.
        assertEquals(ret.open_id, record.open_id);
    }
}
