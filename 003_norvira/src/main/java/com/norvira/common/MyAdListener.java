/*
 * Callbacks for an ad's load, display, click and close outcomes; failure callbacks carry an error
 * string.
 */
package com.norvira.common;

public interface MyAdListener {
    void onAdLoaded();

    void onShowSuccess();

    void onShowFailed(String error);

    void onAdClosed();

    void onClick(String tools);

    void onAdFailedToLoad(String error);
}
