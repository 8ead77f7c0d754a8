package com.tencent.ysdk.framework.dynamic.manager;

import android.content.Context;

/**
 * What the start hands the shell: the context its resources are read from. The shell is compiled into the
 * app, so this is the application context.
 */
public class LoadedPluginInfo {
    public Context mPluginContext;

    public LoadedPluginInfo(Context pluginContext) {
        mPluginContext = pluginContext;
    }
}
