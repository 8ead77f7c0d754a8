package com.tencent.ysdk.shell.libware.util;

/** URL helpers. */
public class YSDKURLUtils {

    /** Appends a query ("a=1&b=2") to a URL, with "?" or "&" as the URL needs, before any "#fragment". */
    public static String marge(String url, String query) {
        if (YSDKTextUtils.ckIsEmpty(query)) {
            return url;
        }
        if (url == null) {
            url = "";
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        if (query.startsWith("?") || query.startsWith("&")) {
            query = query.substring(1);
        }
        String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return url + separator + query + fragment;
    }
}
