package com.norvira.authane;

/**
 * 事件回调
 */

public interface OnEventListener {

    /**
     * Only ever called from NorviraAuthActivity.goToGame, just before that activity finishes.
     */
    void onAuthSuccess();//授权成功

    void onAuthFail();//授权失败

}
