// Stand-in for the QQ open SDK's entry class (a sign-in service, not rebuilt): a login answers the user
// signed in to QQ on this device, with an open id and tokens made from the app id and the device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class Tencent {
    /** Lifetime in seconds of the access token a login answers (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private final String mAppId;
    private final Context mContext;
    private String mOpenId = "";
    private String mAccessToken = "";
    private long mExpiresAt;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Signs the device's QQ user in to the app; the answer (JSON) reaches the listener on the main looper. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = hex("openid:" + mAppId + ":" + device);
        final JSONObject answer;
        try {
            answer = new JSONObject().put("ret", 0).put("openid", openId).put("access_token", token("access", openId))
                    .put("pay_token", token("pay", openId)).put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    /** The token of this kind ("access" or "pay") that QQ issues for the open id; QQ's servers check tokens against it. */
    public static String token(String kind, String openId) {
        return hex(kind + " token:" + openId);
    }

    /** The session the app signed in with, kept for the SDK's later calls. */
    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        mExpiresAt = System.currentTimeMillis() / 1000 + Long.parseLong(expiresIn);
    }

    /** 32 hex digits made from the text. */
    private static String hex(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")
                .toUpperCase(Locale.ROOT);
    }
}
