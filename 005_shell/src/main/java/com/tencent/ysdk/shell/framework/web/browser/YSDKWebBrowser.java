/*
 * The constructor makes the view and registers this presenter with it. start installs a
 * WebViewClient whose callbacks time each main page load and record whether it failed, in two
 * fields shared by those callbacks. Public methods forward to the view, and loadURL and
 * showErrorPage build its window first. Closing removes this browser from the manager by type and
 * then tells the listener.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * One browser of YSDKWebBrowserManager: it drives a WebBrowserView, reports the page start, finish
 * and error to it and to the registered listener, and frees its slot in the manager on close.
 */
public class YSDKWebBrowser implements WebBrowserContract.Presenter {

    private static final String TAG = "YSDKWebBrowser";

    /** Close type of a close asked for from outside the browser, like a tap outside it. */
    private static final int CLOSE_TYPE_OUTER = 2;

    public enum BrowserScene {
        FLOAT_MENU
    }

    public interface OnBrowserStateChangeListener {
        void onClose();

        void onPageStart();

        void onPageFinish();
    }

    private final int mType;
    private final WebBrowserView mView;
    /**
     * Holds one listener only: registering again replaces it, and null turns the callbacks off.
     */
    private OnBrowserStateChangeListener mListener;
    private long mLoadStartTime;
    private boolean mLoadFailed;

    public YSDKWebBrowser(Context context, float width, float height, int type) {
        mType = type;
        mView = new WebBrowserView(context, width, height);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Until start runs, no page events reach the view or the listener.
        mView.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                mLoadStartTime = SystemClock.elapsedRealtime();
                // Cleared on each page start so that a successful reload after an error reports
                // its load time again.
                mLoadFailed = false;
                mView.pageLoadStart(url);
                if (mListener != null) {
                    mListener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                // After a main-frame error the finish still arrives, but no load time is given to
                // the view; a load started at 1000 ms and finished at 1350 ms gives 350.
                if (!mLoadFailed) {
                    mView.pageLoadFinish(SystemClock.elapsedRealtime() - mLoadStartTime);
                }
                if (mListener != null) {
                    mListener.onPageFinish();
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request,
                    WebResourceError error) {
                // Errors from images, scripts and other subresources are ignored; only a failed
                // main page shows the error page.
                if (!request.isForMainFrame()) {
                    return;
                }
                Logger.e(TAG, "load error " + error.getErrorCode() + " " + request.getUrl());
                mLoadFailed = true;
                mView.setFailingUrl(mView.getWebView(), request.getUrl().toString());
                mView.showErrorPage(true);
            }
        });
    }

    @Override
    public int getWebViewType() {
        return mType;
    }

    @Override
    public void onBrowserClose() {
        // The manager slot is freed before the listener is told.
        YSDKWebBrowserManager.destroyByType(mType);
        if (mListener != null) {
            mListener.onClose();
        }
    }

    public void setSize(float width, float height) {
        mView.setSize(width, height);
    }

    public void setScene(BrowserScene scene) {
        mView.setScene(scene);
    }

    public void regOnBrowserStateChangeListener(OnBrowserStateChangeListener listener) {
        mListener = listener;
    }

    public void loadURL(String url) {
        // The window is built before the WebView is used, and any earlier error page is hidden
        // before the new load.
        mView.buildWindow();
        mView.showErrorPage(false);
        mView.getWebView().loadUrl(url);
    }

    public void showErrorPage(boolean isShow) {
        mView.buildWindow();
        // The failing URL is the page the WebView is currently on.
        mView.setFailingUrl(mView.getWebView(), mView.getWebView().getUrl());
        mView.showErrorPage(isShow);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    public void onResume() {
        if (mView.getWebView() != null) {
            mView.getWebView().onResume();
        }
    }

    public void onPause() {
        if (mView.getWebView() != null) {
            mView.getWebView().onPause();
        }
    }

    public void closeFromOuter() {
        mView.closeH5(CLOSE_TYPE_OUTER);
    }
}
