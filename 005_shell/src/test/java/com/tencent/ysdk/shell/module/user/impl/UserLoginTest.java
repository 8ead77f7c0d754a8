/*
 * Drives UserModule logins against a local YSDKBackendServer and checks three things: what reaches
 * the game's UserListener, what reaches the inner login listener, and the login record. setUp
 * starts the server on a free port, rebuilds YSDKSystem, points YSDK_URL at the server, makes
 * innerResults the only inner listener and logs out any guest left from an earlier test. Results
 * arrive on the main looper, so awaitGameResult idles it until one shows up. tearDown clears
 * free-login info, stops the server and restores the default URL.
 */
package com.tencent.ysdk.shell.module.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;
import com.tencent.ysdk.shell.module.user.impl.guest.GuestUserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    private YSDKBackendServer server;
    private UserModule user;
    /**
     * gameResults holds what OnLoginNotify receives, and innerResults each result of the inner
     * listener in order; the tests index innerResults by position.
     */
    private final List<UserLoginRet> gameResults = new ArrayList<UserLoginRet>();
    private final List<UserLoginRet> innerResults = new ArrayList<UserLoginRet>();

    @Before
    public void setUp() throws Exception {
        server = YSDKBackendServer.start(0);
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + server.getPort());
        // The inner listeners are cleared first, so only this test's list receives results.
        UserApi.getInnerLoginListener().clear();
        UserApi.setUserInnerLoginListener(innerResults::add);
        user = new UserModule();
        user.init();
        // A guest login can outlive an earlier test; logging out here lets each test start with no
        // record, which reads as flag 3100.
        GuestUserApi.getInstance().logout();
        user.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                gameResults.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
    }

    @After
    public void tearDown() {
        // "{}" drops the free-login info, so a later test's login does not pick it up.
        FreeLoginUserApiImpl.getInstance().setLoginInfo("{}");
        server.stop();
        UserApi.getInnerLoginListener().clear();
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT);
        YSDKSystem.getInstance().tearDown();
    }

    /**
     * Waits up to 10 seconds, idling the main looper every 10 ms, and fails with "no login result"
     * if nothing came. Otherwise it removes and returns the oldest result, so the next call gets
     * the one after it.
     */
    private UserLoginRet awaitGameResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (gameResults.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no login result", gameResults.isEmpty());
        return gameResults.remove(0);
    }

    @Test
    public void guestLoginGivesARecordThatLogoutDrops() throws Exception {
        user.login(ePlatform.Guest);
        UserLoginRet result = awaitGameResult();

        assertEquals(0, result.flag);
        assertEquals(ePlatform.Guest.val(), result.platform);
        assertFalse(result.open_id.isEmpty());
        // The request to /user/guest_login carries the device's QImei as deviceId.
        assertEquals(DeviceUtils.getQImei(), server.received("/user/guest_login").get(0).get("deviceId"));
        assertEquals(result.open_id, innerResults.get(0).open_id);
        UserLoginRet record = user.getLoginRecord();
        assertEquals(0, record.ret);
        assertEquals(0, record.flag);
        assertEquals(result.open_id, record.open_id);

        user.logout();
        // The logout reaches the inner listener as its second result, with login type 3 and flag
        // 3100. The record then reads ret 1 and flag 3100, the same as before any login.
        UserLoginRet loggedOut = innerResults.get(1);
        assertEquals(3, loggedOut.getLoginType());
        assertEquals(3100, loggedOut.flag);
        record = user.getLoginRecord();
        assertEquals(1, record.ret);
        assertEquals(3100, record.flag);
    }

    @Test
    public void aFailedGuestLoginReachesTheGameAs3000AndKeepsNoRecord() throws Exception {
        // With the server stopped, the guest login request fails. The game gets ret 1 and flag
        // 3000, the login platform is still Guest, and no record is kept (flag 3100).
        server.stop();
        user.login(ePlatform.Guest);

        UserLoginRet result = awaitGameResult();
        assertEquals(1, result.ret);
        assertEquals(3000, result.flag);
        assertEquals(ePlatform.Guest, user.getLoginPlatform());
        assertEquals(3100, user.getLoginRecord().flag);
    }

    @Test
    public void freeLoginInfoForTheLoginPlatformComesBeforeAnyOther() throws Exception {
        assertEquals("no login yet", 3100, user.getLoginRecord().flag);

        // The expiry is in epoch seconds; one hour ahead keeps the info valid for this login.
        long future = System.currentTimeMillis() / 1000 + 3600;
        // The info names platform 1, and login(QQ) takes its openid and both tokens into the
        // result and the record.
        FreeLoginUserApiImpl.getInstance().setLoginInfo("{\"platform\":1,\"openid\":\"cloud-1\","
                + "\"access_token\":\"at\",\"pay_token\":\"pt\",\"expire\":" + future + "}");
        user.login(ePlatform.QQ);
        UserLoginRet result = awaitGameResult();
        assertEquals(0, result.flag);
        assertEquals("cloud-1", result.open_id);
        UserLoginRet record = user.getLoginRecord();
        assertEquals(0, record.flag);
        assertEquals("cloud-1", record.open_id);
        assertEquals("at", record.getAccessToken());
        assertEquals("pt", record.getPayToken());

        // An expire of 1 second after the epoch lies in the past, so the same info no longer
        // counts and getLoginRecord reads as logged out.
        FreeLoginUserApiImpl.getInstance().setLoginInfo("{\"platform\":1,\"openid\":\"cloud-1\",\"expire\":1}");
        assertEquals("expired info reads as logged out", 3100, user.getLoginRecord().flag);
    }
}
