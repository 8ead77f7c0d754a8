// Stand-in for the listener of WeChat's QR-code auth (a sign-in service, not rebuilt).
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    /** The QR code to show, an image file's bytes. */
    void onAuthGotQrcode(byte[] image);

    void onQrcodeScanned();

    /** errCode 0: authorised, with the code for the app's backend. */
    void onAuthFinish(int errCode, String authCode);
}
