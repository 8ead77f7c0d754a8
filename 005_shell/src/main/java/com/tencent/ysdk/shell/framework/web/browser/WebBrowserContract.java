/*
 * Presenter holds the browser's logic and View holds its window. YSDKWebBrowser is a Presenter: it
 * creates its view, registers itself with setPresenter and forwards its calls to the view.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * The in-SDK browser split into its window view and the presenter that drives it.
 */
public interface WebBrowserContract {

    /**
     * getWebViewType returns the type the browser was made with; onBrowserClose frees the browser.
     */
    interface Presenter {
        void start();

        int getWebViewType();

        void onBrowserClose();
    }

    interface View {
        void setSize(float width, float height);

        void setPresenter(Presenter presenter);

        void initView();

        void buildWindow();

        WebView getWebView();

        android.view.View getView();

        void showErrorPage(boolean isShow);

        void setFailingUrl(WebView view, String failingUrl);

        void closeH5(int closeType);

        void pageLoadStart(String url);

        void pageLoadFinish(long usedTime);

        void setExtraData(HashMap<String, String> extraData);
    }
}
