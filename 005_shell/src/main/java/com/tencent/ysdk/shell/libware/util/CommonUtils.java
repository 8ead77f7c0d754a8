package com.tencent.ysdk.shell.libware.util;

import android.os.Bundle;

import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/** Small shared helpers. */
public class CommonUtils {

    /** The note logged when an API is called while its module is not loaded. */
    public static String getCommonNotifyMsg(String method) {
        return method + " not done: the module is not loaded, check the app ids in ysdkconf.ini";
    }

    public static long parseLong(String text, long defaultValue) {
        if (YSDKTextUtils.ckIsEmpty(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Each entry of the bundle as a key and its value's text. */
    public static Vector<KVPair> bundleToVector(Bundle bundle) {
        Vector<KVPair> pairs = new Vector<KVPair>();
        if (bundle == null) {
            return pairs;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            pairs.add(new KVPair(key, value == null ? "" : value.toString()));
        }
        return pairs;
    }
}
