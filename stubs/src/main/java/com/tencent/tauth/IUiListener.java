// Stand-in for the QQ open SDK's result listener (a sign-in service, not rebuilt).
package com.tencent.tauth;

public interface IUiListener {
    /** The answer of a call, a JSONObject for a login. */
    void onComplete(Object response);
}
