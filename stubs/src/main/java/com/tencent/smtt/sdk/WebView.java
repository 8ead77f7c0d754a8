// Stand-in for the X5 browser engine's WebView: it fetches each page over HTTP on a worker thread and
// reports the load to its WebViewClient on the main looper; it draws no page.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

/**
 * A load reports onPageStarted, then onPageFinished, or onReceivedError when the page cannot be
 * had. A newer load, stopLoading or destroy drops what an older load has still to report.
 */
public class WebView extends android.webkit.WebView {
    private static final int TIMEOUT_MS = 10000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebViewClient mClient = new WebViewClient();
    private String mUrl;
    private volatile int mLoad;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mClient = client;
    }

    @Override
    public void loadUrl(final String url) {
        mUrl = url;
        final int load = ++mLoad;
        mMain.post(() -> {
            if (load == mLoad) {
                mClient.onPageStarted(this, url, null);
            }
        });
        new Thread(() -> {
            int error = 0;
            String description = "";
            try (InputStream in = open(url)) {
                // The page is read and dropped: nothing is parsed, run or drawn, unlike a real
                // WebView.
                in.readAllBytes();
            } catch (Exception e) {
                // An HTTP error status, which makes getInputStream throw, and a read timeout both
                // give ERROR_CONNECT; a real WebView reports the status through
                // onReceivedHttpError and a timeout as ERROR_TIMEOUT.
                error = e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT;
                description = String.valueOf(e);
            }
            final int code = error;
            final String text = description;
            mMain.post(() -> {
                if (load != mLoad) {
                    return;
                }
                if (code == 0) {
                    mClient.onPageFinished(this, url);
                } else {
                    mClient.onReceivedError(this, new Request(url), new WebResourceError() {
                        @Override
                        public int getErrorCode() {
                            return code;
                        }

                        @Override
                        public CharSequence getDescription() {
                            return text;
                        }
                    });
                }
            });
        }, "x5-load").start();
    }

    private static InputStream open(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection.getInputStream();
    }

    /** Loads the last page again. */
    @Override
    public void reload() {
        if (mUrl != null) {
            loadUrl(mUrl);
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getOriginalUrl() {
        return mUrl;
    }

    @Override
    public void stopLoading() {
        // Only the pending reports are dropped; the worker thread keeps fetching, where a real
        // WebView aborts the load.
        mLoad++;
    }

    @Override
    public void destroy() {
        mLoad++;
        super.destroy();
    }

    /** The page's own request, as the client is told of it. */
    private static final class Request implements WebResourceRequest {
        private final Uri mUri;

        Request(String url) {
            mUri = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return mUri;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
