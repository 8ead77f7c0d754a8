/*
 * Runs each request in three steps: doRequest posts it to the background looper, execute builds
 * the response object, fills and posts the form and parses the JSON, and the handler is then
 * called with the result on the UI looper. Every request goes through the one background looper,
 * so requests run one at a time in the order they were posted, and a slow call delays the ones
 * behind it. The singleton and its handler are the only shared state.
 */
package com.tencent.ysdk.shell.framework.request;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends requests to the YSDK backend: a form POST to the domain plus the request's path on the
 * background looper, the JSON answer parsed into the request's response class and handed to its
 * handler on the UI looper. A failed call answers ret -1, flag -1 and the error in msg.
 */
public class YSDKServer {
    private static final String TAG = "YSDK_SERVER";
    /**
     * Used both as the connect timeout and as the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private static volatile YSDKServer instance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * is published.
     */
    public static YSDKServer getInstance() {
        if (instance == null) {
            synchronized (YSDKServer.class) {
                if (instance == null) {
                    instance = new YSDKServer();
                }
            }
        }
        return instance;
    }

    private final Handler mBgHandler =
            new Handler(YSDKThreadManager.getInstance().getLooper(YSDKThreadManager.LOOPER_BACKGROUND));

    private YSDKServer() {
    }

    public void doRequest(final YSDKRequest<?> request) {
        mBgHandler.post(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private <T extends YSDKResponse> void execute(YSDKRequest<T> request) {
        final T response;
        try {
            // Made first, through the response class's no-argument constructor, so that every
            // later failure can be written into it; if this step fails, the error is only logged
            // and the handler is never called.
            response = request.getResponseClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.e(TAG, e);
            return;
        }
        // Built outside the try so that the failure log below can name the URL.
        String url = YSDKSystem.getInstance().getDomain() + request.getPath();
        try {
            // LinkedHashMap keeps the order in which fillParams put the parameters, which is the
            // order they take in the form body.
            Map<String, String> params = new LinkedHashMap<String, String>();
            request.fillParams(params);
            Logger.d(TAG, "request " + url + " " + params);
            String body = post(url, params);
            Logger.d(TAG, "response " + url + " " + body);
            // A body that is not a JSON object throws here and lands in the catch; a JSONException
            // inside parseBody is handled by parseJson itself.
            response.parseJson(new JSONObject(body));
        } catch (Exception e) {
            Logger.e(TAG, "request " + url + " failed: " + e);
            // Any failure, including a non-200 status from post, leaves ret -1, flag -1 and the
            // exception text in msg.
            response.setError(e.toString());
        }
        // The handler gets the response on failure too; with no handler the result is dropped.
        final HttpResponseHandler<T> handler = request.getHandler();
        if (handler != null) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(response);
                }
            });
        }
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded as UTF-8, and a null value is sent as empty: {a: "x
            // y", b: null} becomes "a=x+y&b=".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            // The body is written and closed before getResponseCode, which sends the request and
            // waits for the status.
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status becomes an IOException "HTTP <code>",
            // which execute turns into an error response.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole body is buffered in 4096-byte chunks and decoded as UTF-8.
            return buffer.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
