/*
 * A lazy singleton that looks up the message box module by name on each call and hands it a
 * message, or logs an error when the module is not there.
 */
package com.tencent.ysdk.shell.module.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.msgbox.impl.MsgBoxModule;

/**
 * Forwards to the "msgBox" module; without it, calls only log.
 */
public class MsgBoxApiImpl {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile MsgBoxApiImpl instance;

    private MsgBoxApiImpl() {
    }

    public static MsgBoxApiImpl getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApiImpl.class) {
                if (instance == null) {
                    instance = new MsgBoxApiImpl();
                }
            }
        }
        return instance;
    }

    public void showMsgBoxObj(MsgItem msgItem) {
        // Looked up on every call, so a module registered after this singleton was built is still
        // found.
        Module module = ModuleManager.getInstance().getModuleByName(ModuleManager.YSDK_MODULE_NAME_MSGBOX);
        // The instanceof test also covers a null lookup result.
        if (module instanceof MsgBoxModule) {
            ((MsgBoxModule) module).showMsgBoxObj(msgItem);
        } else {
            Logger.e(MsgBoxModule.TAG, "msgBox module is not loaded");
        }
    }
}
