// Stand-in for the YSDK backend's stat service: takes the reports (the server records each one).
package com.tencent.ysdk.backend;

import org.json.JSONObject;

public final class StatRoutes {
    public static final String REPORT = "/stat/report";

    private StatRoutes() {
    }

    static void register(final YSDKBackendServer server) {
        server.route(REPORT, params -> {
            String event = params.get("event");
            if (event == null || event.isEmpty()) {
                return new JSONObject().put("ret", 1).put("flag", 1).put("msg", "no event");
            }
            int count = server.received(REPORT).size();
            return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "recorded " + event + " (" + count + ")");
        });
    }
}
