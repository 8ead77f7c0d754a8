// Stand-in for the ad SDK's server addresses: reportUrl is a setting (runs and tests point it at a local server).
package com.mbridge.msdk.foundation.same.net.url;

public final class UrlConfig {
    private static final UrlConfig INSTANCE = new UrlConfig();
    public String reportUrl = "http://localhost:8080/report";

    public static UrlConfig getInstance() {
        return INSTANCE;
    }
}
