// Stand-in for the YSDK backend's anti-addiction and real-name service: certification, play-time report, instruction report.
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A guest account is not real-named; an account of another platform is (its sign-in service holds the real
 * name). Play time adds up per account; once it reaches the limit (system property
 * ysdk.backend.playLimitSeconds, read at start; default 5400) every play-time report answers an instruction
 * that ends play.
 */
public final class AntiRoutes {
    public static final String CERTIFICATION = "/anti/certification";
    public static final String REPORT_PLAY_TIME = "/anti/report_play_time";
    public static final String REPORT_EXECUTE = "/anti/report_execute";
    public static final String LIMIT_PROPERTY = "ysdk.backend.playLimitSeconds";

    private final long mLimitSeconds = Long.getLong(LIMIT_PROPERTY, 5400);
    private final Map<String, Long> mPlayed = new HashMap<String, Long>();

    private AntiRoutes() {
    }

    static void register(YSDKBackendServer server) {
        AntiRoutes routes = new AntiRoutes();
        server.route(CERTIFICATION, routes::certification);
        server.route(REPORT_PLAY_TIME, routes::playTime);
        server.route(REPORT_EXECUTE, routes::execute);
    }

    private static boolean isGuest(Map<String, String> params) {
        return "Guest".equals(params.get("platform"));
    }

    private JSONObject certification(Map<String, String> params) throws Exception {
        String openId = params.get("open_id");
        if (openId == null || openId.isEmpty()) {
            return answer(1, "no open_id");
        }
        boolean realName = !isGuest(params);
        return answer(0, params.get("platform") + " account " + (realName ? "is" : "is not") + " real-named")
                .put("is_real_name", realName ? 1 : 0);
    }

    private JSONObject playTime(Map<String, String> params) throws Exception {
        long seconds;
        try {
            seconds = Long.parseLong(params.get("play_time"));
        } catch (NumberFormatException e) {
            return answer(1, "bad play_time: " + params.get("play_time"));
        }
        String account = params.get("platform") + ":" + params.get("open_id");
        long total;
        synchronized (mPlayed) {
            total = mPlayed.getOrDefault(account, 0L) + seconds;
            mPlayed.put(account, total);
        }
        JSONObject answer = answer(0, "played " + total + "s")
                .put("total_play_time", total);
        if (total >= mLimitSeconds) {
            answer.put("instruction", new JSONObject()
                    .put("type", 1)
                    .put("modal", 1)
                    .put("rule_family", isGuest(params) ? "xg_guset" : "xg_alltime_noplaytime")
                    .put("title", "Play time limit")
                    .put("content", "You have played " + total / 60 + " minutes; the limit is "
                            + mLimitSeconds / 60 + " minutes. Play has ended."));
        }
        return answer;
    }

    private JSONObject execute(Map<String, String> params) throws Exception {
        String rule = params.get("rule_family");
        if (rule == null || rule.isEmpty()) {
            return answer(1, "no rule_family");
        }
        return answer(0, "instruction " + rule + " executed at " + params.get("execute_time"));
    }
}
