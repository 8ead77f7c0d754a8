/*
 * Shows and removes a floating assistant icon according to the user's login state. When the icon
 * switch is on, init reads the icon version, builds a UI handler and a background handler, and
 * registers a login listener. A successful login posts a background message that requests the menu
 * from the server. The response fills the shared FloatMenu singleton and, the first time, posts a
 * UI message that queues a floating-window command to show the icon. A failed login posts a remove
 * message that closes all icon views. Both removal and onDestroy clear mIconHasStart, so a later
 * successful response can show the icon again.
 */
package com.tencent.ysdk.shell.module.icon.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.floatingwindow.AbstractFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.IShowFloatingWindowCommand;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.IconInterface;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.FloatMenu;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuRequest;
import com.tencent.ysdk.shell.module.icon.impl.request.GetMenuResponse;
import com.tencent.ysdk.shell.module.stat.StatConstants;
import com.tencent.ysdk.shell.module.user.UserApi;
import com.tencent.ysdk.shell.module.user.UserInnerLoginListener;

public class IconModule extends Module implements IconInterface {

    public static final String TAG = "YSDK ICON";

    private static final String ICON_DEFAULT_VERSION = "YSDK_1";

    /**
     * Message codes. GET_SETTINGS is handled only by the background handler, and SHOW and REMOVE
     * only by the UI handler. A code sent to the other handler matches no case and is dropped.
     */
    private static final int MSG_ICON_GET_SETTINGS = 1;
    private static final int MSG_ICON_SHOW_ICON = 2;
    private static final int MSG_ICON_REMOVE_ICON = 3;

    /**
     * Both handlers are assigned only in init when the icon switch is on; otherwise they stay
     * null.
     */
    private Handler mUiHandler = null;
    private Handler mBgHandler = null;

    /**
     * Set in the menu response callback once the icon is shown, and cleared in
     * removeGameAssistantAsync and onDestroy. While it is true, later responses refresh the menu
     * data but do not show the icon again.
     */
    private boolean mIconHasStart = false;
    /**
     * Stays empty unless init runs with the switch on, in which case it holds the configured
     * version or ICON_DEFAULT_VERSION.
     */
    private String mIconVersion = "";

    public IconModule() {
        name = "icon";
    }

    @Override
    public void init() {
        super.init();

        // The default argument true means a missing switch key leaves the module enabled.
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            mIconVersion = Config.readConfig("YSDK_ICON_VERSION", ICON_DEFAULT_VERSION);

            // The handlers are bound to the loopers that YSDKSystem returns for indices 0 and 1.
            // Messages posted to them run on those loopers, not on the caller's thread.
            Looper looperUI = YSDKSystem.getInstance().getLooper(0);
            mUiHandler = new HandlerInUI(looperUI);

            Looper looperBG = YSDKSystem.getInstance().getLooper(1);
            mBgHandler = new HandlerInBG(looperBG);

            // The login listener is registered only here, so with the switch off, login results
            // never create or remove the icon.
            UserApi.setUserInnerLoginListener(new UserInnerLoginListenerImp());
        } else {
            Logger.w(TAG, "icon is closed_init");
        }
    }

    private class HandlerInBG extends Handler {
        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_GET_SETTINGS:
                    createGameAssistantAsync();
                    break;
            }
        }
    }

    private class HandlerInUI extends Handler {
        public HandlerInUI(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_REMOVE_ICON:
                    removeGameAssistantAsync();
                    break;
                case MSG_ICON_SHOW_ICON:
                    showGameAssistantAsync(msg.obj);
                    break;
            }
        }
    }

    private class UserInnerLoginListenerImp implements UserInnerLoginListener {
        private String openid = null;

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret != null) {
                // A result with ret and flag both 0 starts the icon; any other login result
                // removes it, but only if it has been shown.
                if ((0 == ret.ret) && (0 == ret.flag)) {
                    if ((0 == ret.getLoginType()) || (1 == ret.getLoginType())) {
                        openid = ret.open_id;
                    }
                    createGameAssistant();

                } else {
                    // Without this check, a failed login before any icon was shown would still
                    // post a remove and report a remove event.
                    if (mIconHasStart) {
                        removeGameAssistant();
                    }
                }
            }
        }
    }

    @Override
    public void createGameAssistant() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "createGameAssistant");
            // The menu request is built and sent from the background looper, so callers such as
            // the login listener return at once.
            mBgHandler.sendEmptyMessage(MSG_ICON_GET_SETTINGS);
        } else {
            Logger.w("createGameAssistant icon module is closed");
        }
    }

    /**
     * @return 图标版本号，模块关闭时返回空串
     */
    @Override
    public String getIconVersion() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "getIconVersion");
            return mIconVersion;
        } else {
            Logger.w("createGameAssistant icon module is closed");
            return "";
        }
    }

    /**
     * 通知状态变更
     * @param innerTag 消息标签
     * @param hasNew 是否有新消息
     */
    @Override
    public void notifyStateChange(String innerTag, boolean hasNew) {
        Log.d(IconRedPointManager.TAG, "Icon notifyStateChange need Show RedPoint:" + hasNew);
        // innerTag and hasNew are only logged; IconManager decides the red point state itself.
        IconManager.getInstance().updateIconViewRedPoint();
    }



    /**
     * 显示IconBubble
     * @param msgItem 要显示的消息
     */
    @Override
    public void showIconBubble(MsgItem msgItem) {
        Logger.d(IconRedPointManager.TAG, "showIconBubble");
        IconManager.getInstance().showIconBubble(msgItem);
    }

    private void createGameAssistantAsync() {
        GetMenuResponseHandle handler = new GetMenuResponseHandle();
        UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();

        String token = "";
        // Platform 7 sends the pay token and every other platform sends the access token. For
        // example, platform 1 uses getAccessToken().
        if (7 == loginRet.platform) {
            token = loginRet.getPayToken();
        } else {
            token = loginRet.getAccessToken();
        }

        // Besides the platform, open id and token, the request carries the menu tag currently held
        // by FloatMenu and the handler that processes the reply.
        GetMenuRequest menuRequest =
                new GetMenuRequest(
                        ePlatform.getEnum(loginRet.platform),
                        loginRet.open_id,
                        token,
                        FloatMenu.getMenuInstance().getMenuTag(),
                        handler);
        YSDKServer.getInstance().doRequest(menuRequest);
    }

    private class GetMenuResponseHandle implements HttpResponseHandler<GetMenuResponse> {
        public GetMenuResponseHandle() {
        }

        @Override
        public void onResponse(GetMenuResponse response) {
            Logger.d(TAG, response.toString());
            // A ret of 0 is treated as success; any other value only logs, leaving the menu data
            // and the icon state untouched.
            if (0 == response.ret) {
                FloatMenu.getMenuInstance().setIconIsNew(response.iconIsNew);
                FloatMenu.getMenuInstance().setIconCanBeShowed(response.iconCanBeShowed);
                FloatMenu.getMenuInstance().setMsgNum(response.msg_num);
                FloatMenu.getMenuInstance().setMenuUrl(response.mMenuMsgUrl);
                FloatMenu.getMenuInstance().setMenuItems(response.mItems);
                // An empty item list overrides the iconCanBeShowed value set just above with
                // false. This check must come after that setter, or the server value would win.
                if (response.mItems.size() == 0) {
                    FloatMenu.getMenuInstance().setIconCanBeShowed(false);
                }
                // Only the first successful response after start or removal shows the icon.
                // showForcePopWindow(1) runs here, but its override in this class does nothing.
                if (!mIconHasStart) {
                    showGameAssistant(response.mIconUrl);
                    showForcePopWindow(1);
                    mIconHasStart = true;
                }
            } else {
                Logger.d(TAG, "load icon get bad response, don't show icon");
            }
        }
    }

    private void showGameAssistant(String iconURL) {
        Logger.d(TAG, "showGameAssistant");
        // The icon URL travels in msg.obj, so the show step runs on the UI looper.
        Message msg = new Message();
        msg.what = MSG_ICON_SHOW_ICON;
        msg.obj = iconURL;
        mUiHandler.sendMessage(msg);
    }

    private void showGameAssistantAsync(Object obj) {
        Logger.d(TAG,"showGameAssistantAsync "+(obj==null));
        try {
            String result = "";
            // A null or non-String obj falls back to an empty URL, which is still passed on to
            // showIconWindow.
            if (obj instanceof String) {
                result = (String) obj;
            }
            final String finalResult = result;
            // The icon is not shown directly. A command built with argument 1 is queued in
            // FloatingWindowManager, which calls executeWithTryCatch when it runs the command. The
            // surrounding catch only logs exceptions thrown while building or queueing it.
            IShowFloatingWindowCommand command = new AbstractFloatingWindowCommand(1) {
                @Override
                protected void executeWithTryCatch() {
                    IconManager.getInstance().showIconWindow(finalResult);
                }
            };
            FloatingWindowManager.getInstance().addCommand(command);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }

    }

    /**
     * public 以便外部调用
     */
    @Override
    public void removeGameAssistant() {
        // The switch is checked again at call time, so a disabled module only logs and never
        // touches mUiHandler.
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "removeGameAssistant");
            mUiHandler.sendEmptyMessage(MSG_ICON_REMOVE_ICON);
        } else {
            Logger.w("createGameAssistant icon module is closed");
        }
    }

    private void removeGameAssistantAsync() {
        // Closing the views and clearing the flag lets the next successful menu response show the
        // icon again. A remove event is reported after each removal.
        IconManager.getInstance().closeAllView();
        mIconHasStart = false;
        IconModuleStat.reportIconEvent(
                "YSDK_Icon_REMOVE_ICON",
                0,
                "removeGameAssistantAsync",
                null,
                StatConstants.EventType.Click,
                "icon");
    }

    @Override
    public void onResume() {
        // onResume and onPause only forward the lifecycle event to IconManager when the switch is
        // on.
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "onResume");
            IconManager.getInstance().onResume();
        } else {
            Logger.w("onResume icon module is closed");
        }
    }

    @Override
    public void onPause() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "onPause");
            IconManager.getInstance().onPause();
        } else {
            Logger.w("onPause icon module is closed");
        }
    }

    @Override
    public void onDestroy() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger.d(TAG, "onDestroy");
            // This matches removeGameAssistantAsync, except that it runs on the caller's thread
            // and reports no stat event.
            IconManager.getInstance().closeAllView();
            mIconHasStart = false;
        } else {
            Logger.w("onDestroy icon module is closed");
        }
    }

    // 不显示强制弹窗
    @Override
    public void showForcePopWindow(int showtiming) {
    }
}
