/*
 * Plays the sandbox host over the pipe. Event 1 marks the sandbox and can hand over the host's own
 * pipe, and event 16 hands over a free login that LOGIN then uses. Event 402 with an empty map
 * makes the SDK send 401 to the host pipe and report flag 5001. hostEvents keeps what reaches the
 * host stub.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The sandbox host's events, as in the README's pipe sample. */
public class E6PipeTest extends AntiHost {
    /**
     * Each entry is the event number, a space and the map's toString, so an empty map gives 401
     * {}.
     */
    private final List<String> hostEvents = new ArrayList<>();
    /**
     * The stub returns null for every event; the test reads only what was sent to it.
     */
    private final IPipeInterface.Stub host = new IPipeInterface.Stub() {
        @Override
        public Map sendEvent(int event, Map msgMap) {
            hostEvents.add(event + " " + msgMap);
            return null;
        }
    };

    @Test
    public void theHostMarksTheSandboxHandsOverAFreeLoginAndAsksForQQ() throws Exception {
        call(NorviraFuctions.INIT);
        IPipeInterface pipe = RunCalls.bindPipe(app);
        // The host's stub goes in under pipe, which is the path by which the later 401 reaches
        // hostEvents.
        pipe.sendEvent(1, values("packageName", "com.host.game", "pipe", host));
        assertTrue(SandboxConfig.isSandboxEnv());
        assertEquals("com.host.game", SandboxConfig.getPackageName());

        pipe.sendEvent(16, values("loginInfo", "{\"platform\":7,\"openid\":\"cloud-7\",\"access_token\":\"at\","
                + "\"expire\":4102444800}", "sessionType", "itop", "sessionId", "s-1"));
        assertEquals("s-1", SandboxConfig.getSessionId());
        call(NorviraFuctions.LOGIN);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals("cloud-7", record.open_id);
        assertEquals("cloud-7", server.received(AntiRoutes.CERTIFICATION).get(0).get("open_id"));
        // The free login gives the same single status event as the guest login in
        // D3GuestLoginTest.
        assertEquals("[typeId {\"what\":1}]", events.toString());

        // No QQ login info in the sandbox: the host is asked (401) and the game told 5001.
        List<Integer> flags = new ArrayList<>();
        UserApi.setUserInnerLoginListener(ret -> flags.add(ret.flag));
        // A raw empty HashMap, so no login info comes with the request.
        pipe.sendEvent(402, new HashMap());
        settle();
        assertEquals("[401 {}]", hostEvents.toString());
        assertEquals(5001, (int) flags.get(0));
    }

    @Test
    public void anExpiredFreeLoginGivesWayToOneGuestLogin() throws Exception {
        call(NorviraFuctions.INIT);
        IPipeInterface pipe = RunCalls.bindPipe(app);
        // Only the package is passed here, with no host pipe.
        pipe.sendEvent(1, values("packageName", "com.my.host"));
        pipe.sendEvent(16, values("loginInfo", "{\"platform\":7,\"openid\":\"host-guest-43\","
                + "\"access_token\":\"tok43\",\"expire\":1000}"));
        call(NorviraFuctions.LOGIN);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(0, record.flag);
        assertEquals(server.received(AntiRoutes.CERTIFICATION).get(0).get("open_id"), record.open_id);
        assertEquals(1, server.received("/user/guest_login").size());
        assertEquals("[typeId {\"what\":1}]", events.toString());
    }

    private static Map<String, Object> values(Object... pairs) {
        // Pairs alternate key and value, so callers pass an even count. With an odd count, pairs[i
        // + 1] throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
