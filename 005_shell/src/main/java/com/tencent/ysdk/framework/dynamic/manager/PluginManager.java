package com.tencent.ysdk.framework.dynamic.manager;

/**
 * Plugin state. The shell is compiled into the app, so no separate plugin is ever loaded.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * The version of the loaded plugin, "" as none is loaded.
     */
    public String getLoadedPluginVersion() {
        return "";
    }
}
