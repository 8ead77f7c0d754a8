/*
 * A blank URL is ignored. An http or https URL, checked without regard to case but loaded as
 * written, opens in the browser of that type, built at 0 by 0 and made visible. Every other URL,
 * and also a web URL while no activity is set, goes to an ACTION_VIEW intent.
 */
package com.tencent.ysdk.shell.framework.web.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.YSDKWebBrowserManager;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * Opens a link: a web page in the SDK's browser of the given type (over the game's activity),
 * anything else, such as an app's deep link, through the system.
 */
public class IntentRouter {
    private static final String TAG = "IntentRouter";

    public static void commonJump(Context context, String url, int browserType) {
        if (url == null || url.trim().length() == 0) {
            return;
        }
        url = url.trim();
        Activity activity = YSDKSystem.getInstance().getActivity();
        String lower = url.toLowerCase();
        if ((lower.startsWith("http://") || lower.startsWith("https://")) && activity != null) {
            YSDKWebBrowser browser = YSDKWebBrowserManager.getInstance(browserType, activity, 0, 0);
            browser.loadURL(url);
            browser.setVisibility(View.VISIBLE);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "cannot open " + url + ": " + e);
        }
    }
}
