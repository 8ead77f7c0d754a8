/*
 * Hosts a web page in its own application panel window, sized as a percentage of the screen, and
 * reports load, dwell and close statistics. The constructor inflates the layout and computes the
 * size and margins. setPresenter starts the presenter, and buildWindow then adds or updates the
 * window from those values, so setSize and setScene must come before buildWindow. pageLoadStart
 * and pageLoadFinish feed WebViewStatHelper. closeH5 is reached from the close button, a tap
 * outside the page or the back key; it reports the close, tears down the WebView and removes the
 * window.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.WebViewStatHelper;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

final class WebBrowserView extends RelativeLayout implements WebBrowserContract.View, View.OnClickListener {

    /**
     * Same sentinel setSize checks: passing it for width or height selects full screen.
     */
    protected static final int FULL_SCREEN_WEBVIEW_SIZE = -1;

    private static final String UI_ID_H5_CONTAINER = "com_tencent_ysdk_icon_h5_container";
    private static final String UI_ID_ERROR_PAGE = "com_tencent_ysdk_icon_errorpage";
    private static final String UI_ID_H5_CLOSE = "com_tencent_ysdk_icon_h5_xx";
    private static final String UI_ID_WEBVIEW = "com_tencent_ysdk_icon_webView";
    private static final String UI_LAYOUT_SAMPLE = "com_tencent_ysdk_icon_sample";
    private int mStatusBarHeight;

    private Context mContext;
    public WebView mWebView;
    private Button mCloseBtn;
    private ErrorPageView mErrorPageView;
    private WindowManager mWindowManager;
    private WebBrowserContract.Presenter mPresenter;
    private RelativeLayout mContainer;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Offsets that center a sized panel, both zero for full screen; setSize computes them and
     * buildWindow applies them to the window position.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int width;
    private int height;
    private boolean isFullScreen = false; // 是否为全屏

    private HashMap<String, String> mExtraData;

    /**
     * 页面加载结束时间戳
     */
    private long webviewLoadFinishTime = -1;

    /**
     * 标记当前页面是否加载完成
     */
    private boolean mIsWebviewLoadFinished = false;

    /**
     * Scene chosen by the caller; FLOAT_MENU changes the window shape in buildWindow and is passed
     * as a flag to every statistics report.
     */
    private YSDKWebBrowser.BrowserScene mScene;

    public WebBrowserView(Context context, float width, float height) {
        super(context);
        mContext = context;
        // Sizing runs after the layout is inflated, but the window itself is not shown until
        // buildWindow.
        initView();
        setSize(width, height);
    }

    @Override
    public void setSize(float width, float height) {
        // width==-1,height==-1 代表全屏
        mScreenWidth = getScreenWidth();
        mStatusBarHeight = getStatusBarHeight();
        mScreenHeight = ViewUtils.getScreenWindowHeight(YSDKSystem.getInstance().getActivity());
        // width and height are percentages of the screen; 0 in either one picks a default by
        // orientation, 90 by 70 in portrait and 70 by 85 otherwise.
        if (width == 0 || height == 0) {
            if (mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                width = 90.0f;
                height = 70.0f;
            } else {
                width = 70.0f;
                height = 85.0f;
            }
        }
        // Either value being -1 gives full screen. Otherwise the panel is centered: a 1080 by 1920
        // window with 90 by 70 gives 972 by 1344, left margin 1080*10/200 = 54 and top margin
        // 1920*30/200 = 288.
        if (width != -1 && height != -1) {
            this.width = (int) (mScreenWidth * width / 100);
            this.height = (int) (mScreenHeight * height / 100);
            isFullScreen = false;
            mMarginLeft = (int) (mScreenWidth * (100.0f - width) / 200);
            mMarginTop = (int) (mScreenHeight * (100.0f - height) / 200);
        } else {
            this.width = mScreenWidth;
            this.height = mScreenHeight;
            isFullScreen = true;
            mMarginLeft = 0;
            mMarginTop = 0;
        }
    }

    public void setScene(YSDKWebBrowser.BrowserScene scene) {
        mScene = scene;
    }

    /**
     * Reports how long the user stayed after the page finished loading. For example, finishing at
     * 10000 ms elapsed and closing at 25000 reports 15000. Nothing is reported if the page never
     * finished, because the time is still -1. It then resets the load state and drops mExtraData,
     * so later URLs carry no push ids and outside taps close by default.
     */
    private void onWebViewClose() {
        if (webviewLoadFinishTime == -1) {
            return;
        }
        long usedTime = SystemClock.elapsedRealtime() - webviewLoadFinishTime;
        WebViewStatHelper.reportWebViewDurationTime(
                usedTime, getUrl(), YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
        // 重置用户时长参数
        webviewLoadFinishTime = -1;
        mIsWebviewLoadFinished = false;
        mExtraData = null;
    }

    @Override
    public void setPresenter(WebBrowserContract.Presenter presenter) {
        mPresenter = presenter;
        // The presenter starts as soon as it is attached, so any view state it reads on start must
        // already be set.
        presenter.start();
    }

    @Override
    public void initView() {
        // Inflates with the plugin context rather than mContext, so the layout's resources come
        // from the plugin.
        LayoutInflater.from(YSDKSystem.getInstance().getPluginContext()).inflate(Res.layout(UI_LAYOUT_SAMPLE), this);
        mContainer = findViewById(Res.id(UI_ID_H5_CONTAINER));
        mErrorPageView = findViewById(Res.id(UI_ID_ERROR_PAGE));
        mCloseBtn = findViewById(Res.id(UI_ID_H5_CLOSE));
        mCloseBtn.setOnClickListener(this);
        // Both the root and the container send clicks to onClick, which treats a root click as a
        // tap outside the page and ignores a container click.
        setOnClickListener(this);
        mContainer.setOnClickListener(this);
        mWebView = findViewById(Res.id(UI_ID_WEBVIEW));
    }

    @Override
    public void buildWindow() {
        mWindowManager = getWindowManager();
        WindowManager.LayoutParams mParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Floating-menu panels keep the computed width but span the full height, and
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the activity. Other scenes
        // fill the window and show the close button.
        if (YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene) {
            mParams.width = width;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mCloseBtn.setVisibility(View.VISIBLE);
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mParams.x = mMarginLeft;
        mParams.y = mMarginTop;
        // An unattached view is added, except for the preload type, which stays off screen. An
        // attached view is only laid out again, so buildWindow can be called again after setSize.
        if (getParent() == null) {
            if (mPresenter.getWebViewType() != YSDKWebBrowserManager.PUSH_PRE_WEBVIEW_TYPE) {
                mWindowManager.addView(this, mParams);
            }
        } else {
            mWindowManager.updateViewLayout(this, mParams);
        }
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        rParams.width = width;
        rParams.height = height;
        // A full-height panel starts below the status bar; a smaller one is centered vertically.
        if (height == mScreenHeight) {
            rParams.topMargin = mStatusBarHeight;
        } else {
            rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        rParams.addRule(RelativeLayout.ALIGN_LEFT);
        mContainer.setLayoutParams(rParams);
        // Focus is taken so that dispatchKeyEvent receives the back key.
        setVisibility(View.VISIBLE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Reads the platform status_bar_height dimension and returns 0 when the activity window has
     * FLAG_FULLSCREEN. If mContext is not an Activity, the cast throws after the dimension is
     * read, so that value is returned; a failure before that returns 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources resources = getContext().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            // 处理如果 Status Bar 被隐藏的情况
            final int windowFullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            int statusBarFlags = ((Activity) mContext).getWindow().getAttributes().flags;
            if ((statusBarFlags & windowFullScreenFlag) == windowFullScreenFlag) {
                statusBarHeight = 0;
            }
            Logger.w("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }
        return statusBarHeight;
    }

    public void hideCloseButton() {
        // Posted so the change runs on the button's UI thread, which lets callers on other threads
        // use it.
        mCloseBtn.post(new Runnable() {
            @Override
            public void run() {
                mCloseBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Decides whether a navigation bar exists from the platform config_showNavigationBar flag,
     * which the SystemProperties value qemu.hw.mainkeys overrides: "1" means none, "0" means
     * present. If the reflective lookup fails, the failure is logged and the config value is kept.
     * Returns the platform navigation_bar_height dimension, or 0.
     */
    private int getNavigationBarHeight() {
        int navHeight = 0;
        try {
            boolean hasNavigationBar = false;
            Resources resources = getContext().getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = resources.getBoolean(id);
            }
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {
                Logger.w("Browser", e.toString());
            }
            if (hasNavigationBar) {
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                navHeight = resources.getDimensionPixelSize(resourceId);
                Logger.w("Browser", "navigation_bar_height:" + navHeight);
            } else {
                Logger.w("Browser", "No Navigation Bar");
            }
        } catch (Exception e) {
            Logger.e("Browser", e.toString());
        }

        return navHeight;
    }

    private int getScreenWidth() {
        // An Activity gives its window width; any other context falls back to the ViewUtils screen
        // width.
        if (mContext instanceof Activity) {
            return ViewUtils.getScreenWindowWidth((Activity) mContext);
        }
        return ViewUtils.getScreenWidth(mContext);
    }

    private int getScreenHeight() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    private WindowManager getWindowManager() {
        // Created lazily from the activity that YSDKSystem holds, not from mContext.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showErrorPage(boolean isShow) {
        // The WebView becomes INVISIBLE rather than GONE, so it keeps its place in the layout
        // while the error page covers it.
        if (mWebView != null) {
            mWebView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
        if (mErrorPageView != null) {
            mErrorPageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setFailingUrl(WebView view, String failingUrl) {
        mErrorPageView.setFailingUrl(view, failingUrl);
    }

    /**
     * closeType records why the page closed: 1 is the close button, 2 a tap outside the page, 3
     * the back key with no history left. The work is posted to the WebView's thread. After the
     * first close mWebView is null, so later calls return at once.
     */
    @Override
    public void closeH5(final int closeType) {
        if (mWebView == null) {
            return;
        }
        mWebView.post(
                () -> {
                    try {
                        // The close is reported before onWebViewClose, which resets the
                        // load-finished flag sent here.
                        WebViewStatHelper.reportWebViewClose(
                                getUrl(),
                                YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene,
                                closeType,
                                mIsWebviewLoadFinished);
                        onWebViewClose();
                        mWebView.stopLoading();
                        mWebView.clearHistory();
                        // Uses reflection to set the static sConfigCallback field in the platform
                        // WebView internals to null. Before Jelly Bean it goes through the
                        // imported WebView class; afterwards through android.webkit.BrowserFrame.
                        // If a field or class is absent, the step is skipped.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            try {
                                Field field = WebView.class.getDeclaredField("mWebViewCore");
                                field = field.getType().getDeclaredField("mBrowserFrame");
                                field = field.getType().getDeclaredField("sConfigCallback");
                                field.setAccessible(true);
                                field.set(null, null);
                            } catch (NoSuchFieldException e) {
                            } catch (IllegalAccessException e) {
                            }
                        } else {
                            try {
                                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                                if (sConfigCallback != null) {
                                    sConfigCallback.setAccessible(true);
                                    sConfigCallback.set(null, null);
                                }
                            } catch (NoSuchFieldException e) {
                            } catch (ClassNotFoundException e) {

                            } catch (IllegalAccessException e) {

                            }
                        }
                        // Teardown order: the presenter is told first, then the window is removed,
                        // then the WebView is destroyed. mWindowManager is assigned in
                        // buildWindow, which must have run. Any exception is printed and skips the
                        // remaining steps.
                        mPresenter.onBrowserClose();
                        mWindowManager.removeView(WebBrowserView.this);
                        mWebView.destroy();
                        mWebView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 记录加载开始时间
     */
    @Override
    public void pageLoadStart(String url) {
        // The start URL gets the push and business ids appended when extra data is set, in the
        // same form getUrl reports.
        if (mExtraData != null) {
            String pushId = mExtraData.get("pushId");
            String businessId = mExtraData.get("businessId");
            // 补充post参数
            url = WebViewStatHelper.appendPushID(url, pushId, businessId);
        }
        WebViewStatHelper.reportWebviewLoadStart(
                url, YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene, "3");
    }

    /**
     * 记录加载结束时间，方便计算用户停留时长
     */
    @Override
    public void pageLoadFinish(long usedTime) {
        // Stamps the finish time on the monotonic clock that onWebViewClose uses, so wall-clock
        // changes do not skew the dwell time.
        webviewLoadFinishTime = SystemClock.elapsedRealtime();
        mIsWebviewLoadFinished = true;
        WebViewStatHelper.reportWebViewLoadTime(
                usedTime, getUrl(), YSDKWebBrowser.BrowserScene.FLOAT_MENU == mScene);
    }

    /**
     * 判断post参数
     */
    private String getUrl() {
        // Returns an empty string once the WebView is gone, so reports sent after closeH5 still
        // get a URL string.
        if (mWebView == null) {
            return "";
        }
        String url = mWebView.getOriginalUrl();
        if (mExtraData != null) {
            String pushId = mExtraData.get("pushId");
            String businessId = mExtraData.get("businessId");
            url = WebViewStatHelper.appendPushID(url, pushId, businessId);
        }
        return url;
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn) {
            // setAlpha needs an API level above GINGERBREAD_MR1, so on older versions the close
            // button does nothing; alpha 0.6 gives visual press feedback before closing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mCloseBtn.setAlpha(0.6f);
                closeH5(1);
            }
        } else if (view == mContainer) {
            // clicks inside the page container are ignored
        } else {
            // A tap outside the page closes it by default. A webview_outer_close entry overrides
            // this: only a case-insensitive "true" keeps closing, while a null value or any other
            // text turns it off.
            boolean hasOuterClose = true;
            if (mExtraData != null) {
                if (mExtraData.containsKey("webview_outer_close")) {
                    hasOuterClose = Boolean.valueOf(mExtraData.get("webview_outer_close"));
                }
            }
            if (hasOuterClose) {
                closeH5(2);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down, back walks the page history first and closes only when there is none. The
        // event is consumed while a WebView exists; otherwise, or after an exception, it goes to
        // the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        closeH5(3);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stored by reference and kept until onWebViewClose resets it to null.
     */
    @Override
    public void setExtraData(HashMap<String, String> extraData) {
        mExtraData = extraData;
    }
}
