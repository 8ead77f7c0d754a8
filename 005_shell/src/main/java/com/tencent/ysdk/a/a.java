package com.tencent.ysdk.a;

/**
 * Native library information. This build loads no native library of the SDK.
 */
public class a {
    public static String e() {
        return "none";
    }
}
