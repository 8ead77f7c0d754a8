// Stand-in for WeChat's QR-code auth (a sign-in service, not rebuilt): the QR code is a plain placeholder
// image; the user on another phone scans it after SCAN_MILLIS and confirms after as long again, and the
// auth then finishes with a code made from the signed parameters.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DiffDevOAuthFactory {
    private static final long SCAN_MILLIS = 2000;
    private static final int QR_SIZE = 240;

    public static IDiffDevOAuth getDiffDevOAuth() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new IDiffDevOAuth() {
            @Override
            public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature,
                                final OAuthListener listener) {
                final String code = UUID.nameUUIDFromBytes((appId + scope + noncestr + timestamp + signature)
                        .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                Bitmap qr = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
                qr.eraseColor(Color.BLACK);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                qr.compress(Bitmap.CompressFormat.PNG, 100, png);
                final byte[] image = png.toByteArray();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthGotQrcode(image);
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQrcodeScanned();
                    }
                }, SCAN_MILLIS);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthFinish(0, code);
                    }
                }, 2 * SCAN_MILLIS);
                return true;
            }

            @Override
            public boolean stopAuth() {
                handler.removeCallbacksAndMessages(null);
                return true;
            }
        };
    }
}
