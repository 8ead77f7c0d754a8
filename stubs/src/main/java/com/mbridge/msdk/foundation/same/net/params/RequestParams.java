// Stand-in for the ad SDK's request parameters: named values sent as a form body.
package com.mbridge.msdk.foundation.same.net.params;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void add(String name, String value) {
        values.put(name, value);
    }

    /** application/x-www-form-urlencoded form of the values. */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
