package com.tencent.ysdk.shell.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * What the icon module offers: the floating assistant icon, its menu and its bubble.
 */
public interface IconInterface {
    void createGameAssistant();

    void removeGameAssistant();

    String getIconVersion();

    void notifyStateChange(String innerTag, boolean hasNew);

    void showIconBubble(MsgItem msgItem);

    void showForcePopWindow(int showTiming);

    void onResume();

    void onPause();

    void onDestroy();
}
