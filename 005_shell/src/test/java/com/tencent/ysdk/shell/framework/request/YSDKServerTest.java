/*
 * Tests YSDKServer against a local YSDKBackendServer started on a free port for each test. setUp
 * starts the server before pointing YSDK_URL at it, because the port is only known after start.
 * tearDown points YSDK_URL back at the default port. call blocks until the handler answers. The
 * tests check that form parameters reach the server intact, that answers arrive on the main
 * looper, and the ret and flag values of failed calls.
 */
package com.tencent.ysdk.shell.framework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.backend.CloudRoutes;
import com.tencent.ysdk.backend.YSDKBackendServer;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.ConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class YSDKServerTest {

    /**
     * Reads only the config field. optString with a null default leaves config null when the
     * answer has no such field.
     */
    public static class ConfigResponse extends YSDKResponse {
        public String config;

        @Override
        protected void parseBody(JSONObject json) {
            config = json.optString("config", null);
        }
    }

    static class ConfigRequest extends YSDKRequest<ConfigResponse> {
        ConfigRequest(String path, HttpResponseHandler<ConfigResponse> handler) {
            super(path, ConfigResponse.class, handler);
        }

        @Override
        protected void fillParams(Map<String, String> params) {
            // Both values need form encoding. The space, &, = and é would otherwise split or
            // corrupt the parameters, and the test expects the server to read them back unchanged.
            params.put("appid", "app 1");
            params.put("note", "a&b=c é");
        }
    }

    private YSDKBackendServer server;
    private final AtomicBoolean onUiLooper = new AtomicBoolean();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back below.
        server = YSDKBackendServer.start(0);
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        CloudRoutes.setConfig("app 1", null);
        ConfigManager.getInstance().parseCloudConf("YSDK_URL=http://127.0.0.1:" + YSDKBackendServer.DEFAULT_PORT);
        YSDKSystem.getInstance().tearDown();
    }

    /**
     * Sends the request, then idles the paused main looper every 10 ms until the handler has
     * stored an answer or 10 seconds pass. The handler is expected to run on that looper, so the
     * loop has to idle it. Returns null on timeout.
     */
    private ConfigResponse call(String path) throws InterruptedException {
        final AtomicReference<ConfigResponse> answer = new AtomicReference<ConfigResponse>();
        YSDKServer.getInstance().doRequest(new ConfigRequest(path, new HttpResponseHandler<ConfigResponse>() {
            @Override
            public void onResponse(ConfigResponse response) {
                onUiLooper.set(Looper.myLooper() == Looper.getMainLooper());
                answer.set(response);
            }
        }));
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void paramsGoOutAsFormAndTheAnswerComesBackOnTheUiLooper() throws Exception {
        CloudRoutes.setConfig("app 1", "YSDK_ICON_SWITCH=0");
        ConfigResponse response = call(CloudRoutes.PULL_CONFIG);

        assertEquals(0, response.ret);
        assertEquals(0, response.flag);
        assertEquals("YSDK_ICON_SWITCH=0", response.config);
        assertTrue(onUiLooper.get());
        Map<String, String> sent = server.received(CloudRoutes.PULL_CONFIG).get(0);
        assertEquals("app 1", sent.get("appid"));
        assertEquals("a&b=c é", sent.get("note"));
    }

    @Test
    public void failedCallsAnswerANonZeroRet() throws Exception {
        ConfigResponse unknownPath = call("/no/such/path");
        assertNotEquals(0, unknownPath.ret);
        assertTrue(unknownPath.msg, unknownPath.msg.contains("404"));

        // With the server stopped the connection fails. The test expects both ret and flag to be
        // -1, still delivered on the main looper.
        server.stop();
        ConfigResponse noServer = call(CloudRoutes.PULL_CONFIG);
        assertEquals(-1, noServer.ret);
        assertEquals(-1, noServer.flag);
        assertTrue(onUiLooper.get());
    }
}
