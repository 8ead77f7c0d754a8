/*
 * Resolves resource ids by name and type through getIdentifier, using the plugin context's
 * resources and package unless the caller supplies both.
 */
package com.tencent.ysdk.shell.libware.ui.res;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/** The SDK's resources, found by name in the plugin context's package. */
public class Res {

    public static int layout(String name) {
        return find(name, "layout");
    }

    public static int id(String name) {
        return find(name, "id");
    }

    public static int id(Resources resources, String name, String packageName) {
        return resources.getIdentifier(name, "id", packageName);
    }

    private static int find(String name, String type) {
        Context context = YSDKSystem.getInstance().getPluginContext();
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
