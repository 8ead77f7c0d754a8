/*
 * Holds a singleton that looks up the module registered under the icon name on every call. It
 * forwards to that module only if the module implements IconInterface. With no such module,
 * getIconVersion returns an empty string and the lifecycle calls only log the error. The Activity
 * arguments are not passed on.
 */
package com.tencent.ysdk.shell.module.icon;

import android.app.Activity;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;

/**
 * Forwards to the "icon" module; without it, calls only log.
 */
public class IconApiImpl {
    private static final String TAG = "YSDK ICON";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile IconApiImpl instance;

    private IconApiImpl() {
    }

    public static IconApiImpl getInstance() {
        if (instance == null) {
            synchronized (IconApiImpl.class) {
                if (instance == null) {
                    instance = new IconApiImpl();
                }
            }
        }
        return instance;
    }

    public String getIconVersion() {
        IconInterface icon = getIconInterface();
        return icon != null ? icon.getIconVersion() : "";
    }

    public void onPause(Activity activity) {
        IconInterface icon = getIconInterface();
        if (icon != null) {
            icon.onPause();
        }
    }

    public void onDestroy(Activity activity) {
        IconInterface icon = getIconInterface();
        if (icon != null) {
            icon.onDestroy();
        }
    }

    private IconInterface getIconInterface() {
        // Looked up per call, not cached, so a module registered later is still found.
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_ICON);
        if (module instanceof IconInterface) {
            return (IconInterface) module;
        }
        Logger.e(TAG, "icon module is not loaded");
        return null;
    }
}
