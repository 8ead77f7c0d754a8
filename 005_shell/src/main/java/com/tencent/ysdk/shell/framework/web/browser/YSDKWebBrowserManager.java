/*
 * Keeps at most one YSDKWebBrowser per web view type in a static concurrent map, creating it on
 * the first request and only resizing it afterwards. Activity lifecycle calls fan out to every
 * registered browser. closeForOut removes a browser and closes it, while destroyByType only
 * removes it. initPreLoadSW schedules a one-time idle task that creates the preload-type browser
 * through the same map and loads a fixed page into it.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YSDKWebBrowserManager {

    public static final String TAG = "YSDKWebBrowserManager";
    /**
     * 用于管理悬浮窗webview
     */
    public static final int FLOAT_MENU_WEBVIEW_TYPE = 1;

    /**
     * 用于管理前台业务接口loadUrl
     */
    public static final int LOAD_URL_WEBVIEW_TYPE = 2;

    /**
     * 用于管理前台业务接口openUrlOutside
     */
    public static final int POP_WINDOW_WEBVIEW_TYPE = 4;

    /**
     * 用于管理推送下发的message类型
     */
    public static final int PUSH_MSG_WEBVIEW_TYPE = 8;

    /**
     * 用于管理推送预拉取的页面
     */
    public static final int PUSH_PRE_WEBVIEW_TYPE = 16;

    /**
     * 管理注册的webview
     */
    private static ConcurrentHashMap<Integer, YSDKWebBrowser> sInstanceMap = new ConcurrentHashMap<>();


    @IntDef({
            FLOAT_MENU_WEBVIEW_TYPE, LOAD_URL_WEBVIEW_TYPE, POP_WINDOW_WEBVIEW_TYPE,
            PUSH_MSG_WEBVIEW_TYPE, PUSH_PRE_WEBVIEW_TYPE
    })
    public @interface WebViewType {
    }

    /**
     * 依据不同场景获取单例webview
     */
    @NonNull
    public synchronized static YSDKWebBrowser getInstance(@WebViewType int type, Context context, float width, float height) {
        // Synchronized so two callers cannot both create an instance for the same type. On reuse
        // the context is ignored and only width and height are applied, with the same percentage
        // meaning as in WebBrowserView.setSize.
        YSDKWebBrowser instance = sInstanceMap.get(type);
        if (instance == null) {
            instance = new YSDKWebBrowser(context, width, height, type);
            sInstanceMap.put(type, instance);
        } else {
            instance.setSize(width, height);
        }
        return instance;
    }

    /**
     * 获取存储的单例
     */
    @Nullable
    public static YSDKWebBrowser getInstance(@WebViewType int type) {
        return sInstanceMap.get(type);
    }

    /**
     * 销毁单例
     */
    public static void destroyByType(@WebViewType int type) {
        // Only unregisters the browser and does not close it, so the caller is responsible for
        // closing it.
        sInstanceMap.remove(type);
    }


    /**
     * 是否存在webview对象
     */
    public static boolean isHasWebView() {
        // Also counts the preload browser once it has been created.
        return sInstanceMap.size() > 0;
    }

    /**
     * Set before scheduling, so repeated calls schedule only one task even if that task later
     * fails; volatile so the early check sees the latest value.
     */
    private volatile static boolean isPreloaded = false; // 是否初始化
    private static YSDKWebBrowser swWebview;
    private static final String SW_URL = "https://static.example/sw-page/preload.html";

    public synchronized static void initPreLoadSW() {
        if (isPreloaded) {
            return;
        }
        Log.d(TAG, "initPreLoadSW start");
        isPreloaded = true;
        MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    // A size of 1 by 1 means 1% of the screen each way. buildWindow never adds
                    // this type to the window, so the page loads off screen.
                    swWebview =
                            YSDKWebBrowserManager.getInstance(PUSH_PRE_WEBVIEW_TYPE,
                                    YSDKSystem.getInstance().getPluginContext(),
                                    1, 1);
                    swWebview.loadURL(SW_URL);
                    Log.d(TAG, "initPreLoadSW executed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false removes the handler after its first run.
                return false;
            }
        };
        // Uses the calling thread's message queue, so the caller must be on a thread with a
        // Looper; the task waits until that queue is idle.
        Looper.myQueue().addIdleHandler(idleHandler);
        Log.d(TAG, "initPreLoadSW end");
    }

    /**
     * Activity 的onResume方法触发前台webview生命周期
     */
    public static void onResume() {
        Set<Integer> typeSet = sInstanceMap.keySet();
        for (Integer type : typeSet) {
            // Iterating a ConcurrentHashMap key set does not throw on concurrent removal, but an
            // entry can disappear between reading the key and the get, hence the null check.
            YSDKWebBrowser webBrowser = sInstanceMap.get(type);
            if (webBrowser != null) {
                webBrowser.onResume();
            }
        }
    }

    /**
     * Activity 的onPause方法触发前台webview生命周期
     */
    public static void onPause() {
        Set<Integer> typeSet = sInstanceMap.keySet();
        for (Integer type : typeSet) {
            YSDKWebBrowser webBrowser = sInstanceMap.get(type);
            if (webBrowser != null) {
                webBrowser.onPause();
            }
        }
    }


    public static boolean closeForOut(int type) {
        // Removing before closing means a second call for the same type finds nothing and returns
        // false.
        YSDKWebBrowser browser = sInstanceMap.remove(type);
        if (browser != null) {
            browser.closeFromOuter();
            return true;
        }
        return false;
    }
}
