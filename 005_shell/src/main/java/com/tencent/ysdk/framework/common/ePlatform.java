package com.tencent.ysdk.framework.common;

/** The login platforms, with the int value that login results carry in their platform field. */
public enum ePlatform {
    None(0, "None", "none"),
    QQ(1, "QQ", "qq_m"),
    WX(2, "WX", "wechat"),
    MyApp(3, "MyApp", "myapp"),
    Guest(7, "Guest", "guest");

    private final int mVal;
    private final String mPlatformStr;
    private final String mPfStr;

    ePlatform(int val, String platformStr, String pfStr) {
        mVal = val;
        mPlatformStr = platformStr;
        mPfStr = pfStr;
    }

    public int val() {
        return mVal;
    }

    public String platformStr() {
        return mPlatformStr;
    }

    public String pfStr() {
        return mPfStr;
    }

    /** The platform with the given value; None for an unknown value. */
    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.mVal == val) {
                return platform;
            }
        }
        return None;
    }
}
