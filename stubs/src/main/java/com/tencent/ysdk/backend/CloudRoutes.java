// Stand-in for the YSDK backend's cloud config service: answers the config kept for the app id.
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config of an app is "KEY=value" lines (the ysdkconf.ini form), set by the app's operator
 * through setConfig; an app without one gets an empty config.
 */
public final class CloudRoutes {
    public static final String PULL_CONFIG = "/cloud/pull_config";

    private static final Map<String, String> sConfigs = new ConcurrentHashMap<String, String>();

    private CloudRoutes() {
    }

    public static void setConfig(String appId, String config) {
        if (config == null) {
            sConfigs.remove(appId);
        } else {
            sConfigs.put(appId, config);
        }
    }

    static void register(YSDKBackendServer server) {
        server.route(PULL_CONFIG, params -> {
            String appId = params.get("appid");
            if (appId == null || appId.isEmpty()) {
                return answer(1, "no appid").put("config", "");
            }
            String config = sConfigs.get(appId);
            return answer(0, "").put("config", config == null ? "" : config);
        });
    }
}
