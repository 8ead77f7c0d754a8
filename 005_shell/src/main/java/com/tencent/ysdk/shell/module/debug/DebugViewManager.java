/*
 * Keeps one lazily built ball view and one panel view, and gives the panel its data: the domain in
 * effect, an info summary and a clipboard copy. Both views are built on the activity YSDKSystem
 * reports when they are first needed. The domain switches only write or remove a single
 * shared-preference key and do nothing else.
 */
package com.tencent.ysdk.shell.module.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.floatingwindow.AbstractFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.libware.util.AppSharePreferenceMgr;
import com.tencent.ysdk.shell.module.debug.view.DebugConfigView;
import com.tencent.ysdk.shell.module.debug.view.DebugIconView;

/**
 * Shows the debug ball and the environment panel in windows over the game's activity, and keeps
 * the backend domain chosen on the panel where YSDKSystem.getDomain reads it at the next start.
 */
public class DebugViewManager {

    private static final String KEY_DEBUG_HTTP_DOMAIN = "key_debug_http_domain";
    private static final String FORMAL_DOMAIN = "https://ysdk.qq.com";
    private static final String TEST_DOMAIN = "https://ysdktest.qq.com";
    /** Window type of the ball among the floating window commands (the float icon is 1). */
    private static final int DEBUG_ICON_WINDOW = 2;

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile DebugViewManager sInstance;

    private DebugIconView mIconView;
    private DebugConfigView mConfigView;

    public static DebugViewManager getInstance() {
        if (sInstance == null) {
            synchronized (DebugViewManager.class) {
                if (sInstance == null) {
                    sInstance = new DebugViewManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private DebugViewManager() {
    }

    /** The ball shows over the game's main activity, at once or when it next comes to the front. */
    public void showDebugIconView() {
        // The command is queued, not the view. The ball is built only when the command runs, and a
        // ball kept from an earlier show is reused.
        FloatingWindowManager.getInstance().addCommand(new AbstractFloatingWindowCommand(DEBUG_ICON_WINDOW) {
            @Override
            protected void executeWithTryCatch() {
                if (mIconView == null) {
                    mIconView = new DebugIconView(getActivity());
                }
                mIconView.showDebugIconView();
            }
        });
    }

    public void closeDebugIconView() {
        if (mIconView != null) {
            mIconView.closeDebugIconView();
            // Clearing the field makes the next show build a new ball.
            mIconView = null;
        }
    }

    public void showDebugConfigView() {
        // The panel is never cleared here, so later calls reuse the first panel and the activity
        // it was built with.
        if (mConfigView == null) {
            mConfigView = new DebugConfigView(getActivity());
        }
        mConfigView.showDebugConfigView();
    }

    public WindowManager getWindowManager() {
        // Looked up on the current activity at each call, not cached.
        return (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    public void switchToTestDomain() {
        AppSharePreferenceMgr.put(KEY_DEBUG_HTTP_DOMAIN, TEST_DOMAIN);
    }

    public void switchToFormalDomain() {
        AppSharePreferenceMgr.put(KEY_DEBUG_HTTP_DOMAIN, FORMAL_DOMAIN);
    }

    public void clearConfig() {
        // Removing the key leaves the choice to whatever YSDKSystem.getDomain does when the key is
        // absent.
        AppSharePreferenceMgr.remove(KEY_DEBUG_HTTP_DOMAIN);
    }

    public String getDomain() {
        // Returns what YSDKSystem reports, not the stored key.
        return YSDKSystem.getInstance().getDomain();
    }

    public String getDebugInfo() {
        YSDKSystem system = YSDKSystem.getInstance();
        // One labelled field per line, so the same text can be shown on the panel and copied with
        // setClipBoard.
        return "YSDK version: " + system.getVersion()
                + "\nYSDK tag: " + system.getTag()
                + "\npackage: " + system.getAppPkgName()
                + "\nchannel: " + system.getChannelId()
                + "\ngame version: " + system.getGameVersionName()
                + "\nQQ app id: " + system.getQQAppId()
                + "\nWX app id: " + system.getWXAppId()
                + "\noffer id: " + system.getOfferId()
                + "\ndomain: " + system.getDomain();
    }

    public void setClipBoard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only names the clip; pasting gives just the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("YSDK debug info", text));
    }

    private Activity getActivity() {
        return YSDKSystem.getInstance().getActivity();
    }
}
