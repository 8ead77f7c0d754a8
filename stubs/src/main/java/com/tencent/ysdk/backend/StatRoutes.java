// Stand-in for the YSDK backend's stat service: takes the reports (the server records each one).
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;

public final class StatRoutes {
    public static final String REPORT = "/stat/report";

    private StatRoutes() {
    }

    static void register(final YSDKBackendServer server) {
        server.route(REPORT, params -> {
            String event = params.get("event");
            if (event == null || event.isEmpty()) {
                return answer(1, "no event");
            }
            int count = server.received(REPORT).size();
            return answer(0, "recorded " + event + " (" + count + ")");
        });
    }
}
