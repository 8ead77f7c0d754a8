/*
 * Tests AntiAddictModule against a local YSDKBackendServer. AntiRoutes.LIMIT_PROPERTY is set to 60
 * before the server starts, so 61 seconds of play pass the limit. setUp points YSDK_URL at the
 * server, builds and inits a fresh module, and records each listener notice with its instruction.
 * tearDown logs out, removes the play-time task, stops the server and resets the property and the
 * URL. The tests cover the play timer across background and foreground, a report past the limit,
 * the login endings chosen by the judge and visitor data, and the certification query for a guest.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.module.antiaddiction.listener.LoginAntiAddictCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictModuleTest {
    private YSDKBackendServer server;
    private AntiAddictModule anti;
    private final List<String> notified = new ArrayList<String>();
    private final List<AntiAddictRet> instructions = new ArrayList<AntiAddictRet>();

    @Before
    public void setUp() throws Exception {
        System.setProperty(AntiRoutes.LIMIT_PROPERTY, "60");
        server = YSDKBackendServer.start(0);
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + server.getPort());
        anti = new AntiAddictModule();
        anti.init();
        anti.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                notified.add("login limit");
                instructions.add(ret);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                notified.add("time limit");
                instructions.add(ret);
            }
        });
    }

    @After
    public void tearDown() {
        YSDKApi.logout();
        TaskManager.getInstance().removeTask(AntiAddictModule.PLAY_TIME_TASK);
        server.stop();
        System.clearProperty(AntiRoutes.LIMIT_PROPERTY);
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT);
        YSDKSystem.getInstance().tearDown();
    }

    /**
     * Checks done every 10 ms for up to 10 seconds, idling the main looper each time so that
     * callbacks posted there can run. Fails with the message what if done is still false at the
     * end.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * idleFor moves the paused main looper's clock on by the given seconds and runs what falls due
     * in that span. This means play(500) takes no real time.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<String> reportedSeconds() {
        List<String> seconds = new ArrayList<String>();
        for (Map<String, String> report : server.received(AntiRoutes.REPORT_PLAY_TIME)) {
            seconds.add(report.get("play_time"));
        }
        return seconds;
    }

    @Test
    public void thePlayTimerStopsInTheBackgroundAndGoesOnInTheForeground() throws Exception {
        // Coming back from the background before setGameStart starts no timer. The 30 seconds that
        // pass here send no report.
        anti.resetGameStartFromBackground();
        play(30);
        anti.setGameBackground();
        assertTrue("no timer before the game starts", server.received(AntiRoutes.REPORT_PLAY_TIME).isEmpty());

        anti.setGameStart();
        play(40);
        anti.setGameBackground();
        // Going to the background reports the 40 seconds since setGameStart. The 500 seconds spent
        // in the background are not counted, so the report after coming back is 15, not 515.
        await("first report", () -> server.received(AntiRoutes.REPORT_PLAY_TIME).size() == 1);
        play(500);
        anti.resetGameStartFromBackground();
        play(15);
        anti.setGameBackground();
        await("second report", () -> server.received(AntiRoutes.REPORT_PLAY_TIME).size() == 2);

        assertEquals(List.of("40", "15"), reportedSeconds());
    }

    @Test
    public void thePeriodicReportPastTheLimitBringsAnInstructionWhoseExecutionIsReported() throws Exception {
        // There is no background step here, so only the periodic report can fire. After 61
        // seconds, which is past the 60 limit, its answer carries a time-limit instruction.
        anti.setGameStart();
        play(61);
        await("instruction", () -> !instructions.isEmpty());

        assertEquals(List.of("time limit"), notified);
        AntiAddictRet instruction = instructions.get(0);
        assertEquals(0, instruction.ret);
        assertEquals(1, instruction.type);
        assertEquals(1, instruction.modal);
        assertFalse(instruction.content.isEmpty());
        // The report may fire at 60 seconds or later, so only the lower bound is checked.
        assertTrue(Integer.parseInt(reportedSeconds().get(0)) >= 60);

        // The execute time 1234 and the instruction's rule family are both expected to reach the
        // server unchanged.
        anti.reportAntiAddictExecute(instruction, 1234L);
        await("execute report", () -> !server.received(AntiRoutes.REPORT_EXECUTE).isEmpty());
        assertEquals(instruction.ruleFamily, server.received(AntiRoutes.REPORT_EXECUTE).get(0).get("rule_family"));
        assertEquals("1234", server.received(AntiRoutes.REPORT_EXECUTE).get(0).get("execute_time"));
    }

    /**
     * Runs the login rules on the judge and visitor JSON. Returns the one callback that ended the
     * login, or "login goes on" when checkAntiAddictionLoginRules returns false. The size check
     * shows that a handled login fires exactly one callback and an unhandled one fires none.
     */
    private String endOfLogin(String judge, String visitor, boolean isCheckRealName) {
        final List<String> ends = new ArrayList<String>();
        boolean handled = anti.checkAntiAddictionLoginRules(judge, visitor, new LoginAntiAddictCallBack() {
            @Override
            public void onVisitorLogin() {
                ends.add("visitor");
            }

            @Override
            public void onRequestLogin(int visitorSwitch) {
                ends.add("request " + visitorSwitch);
            }

            @Override
            public void onRealNameCheckFailed() {
                ends.add("check failed");
            }

            @Override
            public void onRegisterRealName() {
                ends.add("register");
            }

            @Override
            public void onExecuteInstruction(AntiAddictRet instruction) {
                ends.add("instruction " + instruction.ruleFamily);
            }
        }, isCheckRealName);
        assertEquals(handled ? 1 : 0, ends.size());
        return handled ? ends.get(0) : "login goes on";
    }

    @Test
    public void theLoginRulesOfTheJudgeDataChooseHowTheLoginEnds() {
        // With a real-name judge and no instruction, or with no data at all, the rules leave the
        // login alone.
        assertEquals("login goes on", endOfLogin("{\"is_real_name\":1}", null, false));
        assertEquals("login goes on", endOfLogin(null, null, false));
        // An instruction in the judge data ends the login through onExecuteInstruction and also
        // notifies the listener with a login limit.
        assertEquals("instruction xg_work_noplay", endOfLogin("{\"is_real_name\":1,\"instruction\":{\"type\":1,"
                + "\"modal\":1,\"title\":\"t\",\"content\":\"c\",\"rule_family\":\"xg_work_noplay\"}}", null, false));
        assertEquals(List.of("login limit"), notified);
        // When is_real_name is 0, the visitor data decide. visitor_switch 0 leads to registration.
        // jump_page 1 leads to onRequestLogin(1), or to a failed check when isCheckRealName is
        // true. visitor_switch 1 logs the user in as a visitor.
        assertEquals("register", endOfLogin("{\"is_real_name\":0}", "{\"visitor_switch\":0}", false));
        assertEquals("request 1", endOfLogin("{\"is_real_name\":0}", "{\"jump_page\":1}", false));
        assertEquals("check failed", endOfLogin("{\"is_real_name\":0}", "{\"jump_page\":1}", true));
        // The visitor state is still off after the other endings and turns on with the visitor
        // login.
        assertFalse(anti.isVisitorState());
        assertEquals("visitor", endOfLogin("{\"is_real_name\":0}", "{\"visitor_switch\":1}", false));
        assertTrue(anti.isVisitorState());
    }

    @Test
    public void aLoggedInGuestIsAnsweredNotRealNamed() throws Exception {
        final UserLoginRet record = new UserLoginRet();
        // Logs in as a guest through the public API and waits for the login record to report ret
        // 0. The certification query should then answer "not real-named" and send that record's
        // open id and the platform name Guest.
        YSDKApi.login(ePlatform.Guest);
        await("guest login", () -> {
            YSDKApi.getLoginRecord(record);
            return record.ret == 0;
        });

        final AtomicReference<CertificationRect> answer = new AtomicReference<CertificationRect>();
        YSDKApi.queryCertification(answer::set);
        await("certification", () -> answer.get() != null);

        assertEquals(0, answer.get().getErrorCode());
        assertEquals(0, answer.get().isRealName());
        Map<String, String> asked = server.received(AntiRoutes.CERTIFICATION).get(0);
        assertEquals(record.open_id, asked.get("open_id"));
        assertEquals("Guest", asked.get("platform"));
    }
}
