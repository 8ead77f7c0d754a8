package com.tencent.ysdk.shell.module.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.ModuleManager;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The "share" module: tells WeChat's share callbacks from its other callbacks, and captures the
 * game's screen to an image file that can be shared.
 */
public class ShareModule extends Module {

    private static final String TAG = "YSDK_SHARE";

    public ShareModule() {
        name = ModuleManager.YSDK_MODULE_NAME_SHARE;
    }

    /**
     * A share callback is WeChat's answer ("onResp") to a request of this app that is not the
     * login request; requests from WeChat ("onReq") and login answers go to the user module.
     */
    public boolean checkWXCallBack(Intent intent) {
        if (intent == null) {
            return false;
        }
        String transaction = intent.getStringExtra("wx_transaction");
        return "onResp".equals(intent.getStringExtra("wx_callback"))
                && !TextUtils.isEmpty(transaction)
                && !WXUserModule.WX_LOGIN_TRANSACTION.equals(transaction);
    }

    public void captureScreen(Activity activity) {
        if (activity == null) {
            Logger.e(TAG, "captureScreen: no activity");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            Logger.e(TAG, "captureScreen: screen not laid out");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "ysdk_capture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, e);
            return;
        } finally {
            bitmap.recycle();
        }
        Logger.d(TAG, "screen captured to " + file.getPath());
    }
}
