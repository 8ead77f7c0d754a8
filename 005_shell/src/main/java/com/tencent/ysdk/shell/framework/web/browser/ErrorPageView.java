/*
 * Shows an error screen in place of a WebBrowserView's page and lets the user retry. At
 * construction the layout is inflated into this view and its refresh button is wired to a
 * listener. The listener hides this page, reloads the registered WebView and shows it again.
 * setFailingUrl must therefore be called before the button can be pressed.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.ui.res.Res;

public class ErrorPageView extends RelativeLayout {

    private LayoutInflater mInflater;
    private WebView mWebView;
    private String mFailingUrl;

    private static final String UI_ID_ICON_ERROR_ICON = "com_tencent_ysdk_icon_error_icon";
    private static final String UI_ID_ICON_ERROR_WORD = "com_tencent_ysdk_icon_error_word";
    private static final String UI_ID_ICON_ERROR_TITLE = "com_tencent_ysdk_icon_error_title";
    private static final String UI_ID_ICON_FRESH_BUTTON = "com_tencent_ysdk_icon_fresh_btn";
    private static final String UI_LAYOUT_ERRORPAGE = "com_tencent_ysdk_icon_errerpage";

    private ImageView mErrorImg;
    private TextView mErrorText;
    private TextView mErrorTitle;
    private Button mFreshBtn;

    public ErrorPageView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mInflater = LayoutInflater.from(context);
        try {
            // Res.layout and Res.id look up resource ids by name at run time, so the layout and
            // the ids looked up below must exist under exactly these names.
            mInflater.inflate(Res.layout(UI_LAYOUT_ERRORPAGE), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mErrorImg = findViewById(Res.id(UI_ID_ICON_ERROR_ICON));
        mErrorTitle = findViewById(Res.id(UI_ID_ICON_ERROR_TITLE));
        mErrorText = findViewById(Res.id(UI_ID_ICON_ERROR_WORD));
        mFreshBtn = findViewById(Res.id(UI_ID_ICON_FRESH_BUTTON));
        mFreshBtn.setOnClickListener(defaultListener);
    }

    private OnClickListener defaultListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The error page is hidden before the reload so that only the WebView remains.
            // mWebView comes from setFailingUrl, which must have run first.
            setVisibility(GONE);
            mWebView.reload();
            mWebView.setVisibility(VISIBLE);
        }
    };

    /**
     * Records which WebView the refresh button reloads. The failing URL is only stored; the reload
     * uses the WebView's current page.
     */
    public void setFailingUrl(WebView view, String failingUrl) {
        mWebView = view;
        mFailingUrl = failingUrl;
    }
}
