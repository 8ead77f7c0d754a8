// Stand-in for the YSDK backend's pay service: the offer id and key of a game running in a sandbox session.
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;
import static com.tencent.ysdk.backend.YSDKBackendServer.param;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/** The offer id follows the package the game runs as; the key follows that package and the session. */
public final class PayRoutes {
    static final String OFFER_ID_PATH = "/sandbox/get_midas_offerid";

    private PayRoutes() {
    }

    static void register(YSDKBackendServer s) {
        s.route(OFFER_ID_PATH, PayRoutes::offerId);
    }

    static JSONObject offerId(Map<String, String> p) throws Exception {
        String pkg = param(p, "pkg");
        String sessionId = param(p, "session_id");
        if (pkg.isEmpty() || sessionId.isEmpty()) {
            return answer(1, "no sandbox session");
        }
        String key = UUID.nameUUIDFromBytes((pkg + ":" + sessionId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        return answer(0, "success").put("offerid", "sandbox_" + pkg).put("midaskey", key);
    }
}
