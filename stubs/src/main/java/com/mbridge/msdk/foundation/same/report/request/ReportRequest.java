// Stand-in for the ad SDK's report request: POSTs the parameters as a form on a worker thread.
package com.mbridge.msdk.foundation.same.report.request;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.params.RequestParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ReportRequest {

    public ReportRequest(Context context) {
    }

    /** Sends once, then again up to retries times while it fails; the handler hears the last answer. */
    public void sendRequest(int retries, String url, RequestParams params, ReportResponseHandler handler) {
        byte[] body = params.encode().getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            String error = null;
            for (int i = 0; i <= retries; i++) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    int code = conn.getResponseCode();
                    if (code / 100 == 2) {
                        try (InputStream in = conn.getInputStream()) {
                            handler.onSuccess(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                        return;
                    }
                    error = "HTTP " + code;
                } catch (Exception e) {
                    error = e.toString();
                }
            }
            handler.onFailure(error);
        }, "report").start();
    }
}
