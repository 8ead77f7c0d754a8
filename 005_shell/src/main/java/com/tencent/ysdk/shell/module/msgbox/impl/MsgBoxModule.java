package com.tencent.ysdk.shell.module.msgbox.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;

/**
 * Shows server and SDK messages over the game: a tip (type 2) as a strip at the top that lets
 * the game keep its touches, any other type as a popup that covers the screen and takes the
 * back key. Each message gets its own window, built on the UI looper.
 */
public class MsgBoxModule extends Module {
    public static final String TAG = "YSDK_MSGBOX";
    private static final int MSG_TYPE_TIP = 2;

    private Handler mUiHandler;

    public MsgBoxModule() {
        name = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0));
    }

    public void showMsgBoxObj(final MsgItem msgItem) {
        if (msgItem == null) {
            Logger.e(TAG, "showMsgBoxObj: no message");
            return;
        }
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                showMsgBoxAsync(msgItem);
            }
        });
    }

    private void showMsgBoxAsync(MsgItem msgItem) {
        Activity activity = YSDKSystem.getInstance().getActivity();
        if (activity == null) {
            Logger.e(TAG, "showMsgBoxObj: no activity");
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        View view;
        if (msgItem.getMessageType() == MSG_TYPE_TIP) {
            TipView tipView = new TipView(activity);
            tipView.updateViewContent(msgItem);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            view = tipView;
        } else {
            PopWindowView popWindowView = new PopWindowView(activity);
            popWindowView.updateViewContent(msgItem);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            view = popWindowView;
        }
        try {
            activity.getWindowManager().addView(view, lp);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }
}
