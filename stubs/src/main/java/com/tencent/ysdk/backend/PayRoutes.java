// Stand-in for the YSDK backend's pay service: the offer id and key of a game running in a sandbox session.
package com.tencent.ysdk.backend;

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
        String pkg = get(p, "pkg");
        String sessionId = get(p, "session_id");
        if (pkg.isEmpty() || sessionId.isEmpty()) {
            return new JSONObject().put("ret", 1).put("flag", 1).put("msg", "no sandbox session");
        }
        String key = UUID.nameUUIDFromBytes((pkg + ":" + sessionId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "success")
                .put("offerid", "sandbox_" + pkg).put("midaskey", key);
    }

    private static String get(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }
}
