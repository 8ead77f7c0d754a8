/*
 * Each report builds a fresh map holding "url" and one tag, which is isFloatMenu as "1" or "0" for
 * SDK pages or windowType for other windows. It adds its measure and sends the map through
 * StatHelper with code 0 and a short message. The load-start report carries both tags.
 * appendPushID is separate and only builds a URL.
 */
package com.tencent.ysdk.shell.framework.web;

import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.libware.util.YSDKURLUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.HashMap;
import java.util.Map;

/** Stats of the SDK's web pages and message windows: load start, load time, stay time and close. */
public class WebViewStatHelper {

    public static void reportWebviewLoadStart(String url, boolean isFloatMenu, String windowType) {
        Map<String, String> params = page(url, isFloatMenu);
        params.put("windowType", windowType);
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_LOAD_START", 0, "load start", params);
    }

    /**
     * usedTime goes in as its decimal text, e.g. 350 becomes "350".
     */
    public static void reportWebViewLoadTime(long usedTime, String url, boolean isFloatMenu) {
        Map<String, String> params = page(url, isFloatMenu);
        params.put("loadTime", String.valueOf(usedTime));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_LOAD_TIME", 0, "load time", params);
    }

    public static void reportWebViewDurationTime(long usedTime, String url, boolean isFloatMenu) {
        Map<String, String> params = page(url, isFloatMenu);
        params.put("durationTime", String.valueOf(usedTime));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_DURATION", 0, "stay time", params);
    }

    /**
     * closeType and loadFinished go in as text, so true becomes "true", not "1" as isFloatMenu
     * would.
     */
    public static void reportWebViewClose(String url, boolean isFloatMenu, int closeType, boolean loadFinished) {
        Map<String, String> params = page(url, isFloatMenu);
        params.put("closeType", String.valueOf(closeType));
        params.put("loadFinished", String.valueOf(loadFinished));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WEBVIEW_CLOSE", 0, "close", params);
    }

    public static void reportOtherWindowLoadTime(long usedTime, String url, String windowType) {
        Map<String, String> params = params(url, "windowType", windowType);
        params.put("loadTime", String.valueOf(usedTime));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WINDOW_LOAD_TIME", 0, "load time", params);
    }

    public static void reportOtherWindowClose(String url, int closeType, String windowType) {
        // Tagged like reportOtherWindowLoadTime, with windowType and no isFloatMenu.
        Map<String, String> params = params(url, "windowType", windowType);
        params.put("closeType", String.valueOf(closeType));
        StatHelper.reportApiEventWithDeviceInfo("YSDK_WINDOW_CLOSE", 0, "close", params);
    }

    /** The URL with pushId and businessId added to its query, each only when it is set. */
    public static String appendPushID(String url, String pushId, String businessId) {
        StringBuilder query = new StringBuilder();
        // Values are appended as given, not URL-encoded.
        if (!YSDKTextUtils.ckIsEmpty(pushId)) {
            query.append("pushId=").append(pushId);
        }
        if (!YSDKTextUtils.ckIsEmpty(businessId)) {
            // The "&" is added only when pushId was written. pushId "p1" with businessId "b2"
            // gives "pushId=p1&businessId=b2", businessId alone gives "businessId=b2", and neither
            // gives an empty query.
            query.append(query.length() > 0 ? "&" : "").append("businessId=").append(businessId);
        }
        return YSDKURLUtils.marge(url, query.toString());
    }

    private static Map<String, String> page(String url, boolean isFloatMenu) {
        return params(url, "isFloatMenu", isFloatMenu ? "1" : "0");
    }

    private static Map<String, String> params(String url, String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null url into the text "null" instead of failing.
        params.put("url", String.valueOf(url));
        params.put(key, value);
        return params;
    }
}
