package com.tencent.ysdk.shell.libware.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** Sizes of the screen and of the activity's window, in pixels. */
public class ViewUtils {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The whole screen's height, system bars included. */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWindowWidth(Activity activity) {
        Rect frame = windowFrame(activity);
        return frame.width() > 0 ? frame.width() : getScreenWidth(activity);
    }

    public static int getScreenWindowHeight(Activity activity) {
        Rect frame = windowFrame(activity);
        return frame.height() > 0 ? frame.height() : activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen height the activity's window leaves for the navigation bar (0 when there is none). */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.max(0, getScreenHeight(activity) - metrics.heightPixels);
    }

    private static Rect windowFrame(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }
}
