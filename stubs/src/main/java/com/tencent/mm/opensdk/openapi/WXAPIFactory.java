// Stand-in for the WeChat open SDK's API factory (a sign-in service, not rebuilt). WeChat, when it is on
// the device, authorises the device's WeChat user at once and answers the app's launch activity with
// the wx_* extras that the app's WeChat entry hands on: the code is made from the app id and the device.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendAuth.Req req) {
                PackageManager pm = context.getPackageManager();
                try {
                    pm.getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String code = UUID.nameUUIDFromBytes(("code:" + appId + ":" + device + ":" + req.scope)
                        .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                final Intent answer = pm.getLaunchIntentForPackage(context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("wx_callback", "onResp").putExtra("wx_errCode", 0).putExtra("wx_errStr", "")
                        .putExtra("wx_transaction", req.transaction)
                        .putExtra("wx_code", code);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(answer);
                    }
                });
                return true;
            }
        };
    }
}
