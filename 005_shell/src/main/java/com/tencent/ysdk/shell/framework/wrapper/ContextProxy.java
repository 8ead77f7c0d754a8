/*
 * Both methods pass straight through to the given context; getActivityInfo asks with no flags and
 * throws NameNotFoundException when the component is not found.
 */
package com.tencent.ysdk.shell.framework.wrapper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/** Package facts read through a context. */
public class ContextProxy {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static ActivityInfo getActivityInfo(Activity activity, String packageName, String className)
            throws PackageManager.NameNotFoundException {
        return activity.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
    }
}
