// Stand-in for WeChat's QR-code auth (a sign-in service, not rebuilt): see DiffDevOAuthFactory.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    /** Shows a code to scan for the signed auth parameters; the steps reach the listener on the main looper. */
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener);

    /** No further step reaches the listener. */
    boolean stopAuth();
}
