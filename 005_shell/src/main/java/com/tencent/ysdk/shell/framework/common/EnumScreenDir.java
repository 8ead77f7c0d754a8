/*
 * Maps an activity's declared screenOrientation to one of three values. The four portrait
 * constants give PORTRAIT, the four landscape constants give LANDSCAPE, and a null info or any
 * other orientation gives SENSOR.
 */
package com.tencent.ysdk.shell.framework.common;

import android.content.pm.ActivityInfo;

/** The game's screen direction, as its main activity declares it. */
public enum EnumScreenDir {
    /**
     * val() returns 0, 1 and 2 for these.
     */
    SENSOR(0),
    PORTRAIT(1),
    LANDSCAPE(2);

    private final int mValue;

    EnumScreenDir(int value) {
        mValue = value;
    }

    public int val() {
        return mValue;
    }

    public static EnumScreenDir getEnum(ActivityInfo info) {
        // A null info yields SENSOR.
        if (info == null) {
            return SENSOR;
        }
        switch (info.screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return PORTRAIT;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return LANDSCAPE;
            default:
                return SENSOR;
        }
    }
}
