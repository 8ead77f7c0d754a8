package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;
import com.tencent.ysdk.shell.module.sandbox.SandboxConfig;

import java.util.List;

/**
 * The float menu as the last menu response gave it. Until a menu arrives, the icon is not shown.
 */
public class FloatMenu {
    private static volatile FloatMenu instance;

    private volatile boolean mIconIsNew;
    private volatile boolean mIconCanBeShowed;
    private int mMsgNum;
    private String mMenuUrl = "";
    private volatile List<MenuItem> mMenuItems;

    private FloatMenu() {
    }

    public static FloatMenu getMenuInstance() {
        if (instance == null) {
            synchronized (FloatMenu.class) {
                if (instance == null) {
                    instance = new FloatMenu();
                }
            }
        }
        return instance;
    }

    /** Sent with the menu request: the entries already opened, so the backend marks only the rest new. */
    public String getMenuTag() {
        return IconRedPointManager.getReadTag();
    }

    public boolean getIconIsNew() {
        return mIconIsNew;
    }

    public void setIconIsNew(boolean iconIsNew) {
        mIconIsNew = iconIsNew;
    }

    public boolean isIconCanBeShowed() {
        return mIconCanBeShowed;
    }

    public void setIconCanBeShowed(boolean canBeShowed) {
        mIconCanBeShowed = canBeShowed;
    }

    /** In the app store's sandbox the host shows its own assistant, so the icon stays hidden. */
    public boolean isSandboxIconCanBeShowed() {
        return !SandboxConfig.isSandboxEnv();
    }

    public void setMsgNum(int msgNum) {
        mMsgNum = msgNum;
    }

    public void setMenuUrl(String menuUrl) {
        mMenuUrl = menuUrl;
    }

    public List<MenuItem> getMenuItems() {
        return mMenuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        mMenuItems = menuItems;
    }
}
