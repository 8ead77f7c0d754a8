package com.tencent.ysdk.module.user.impl.wx.qrcode;

/**
 * What the QR-code login screen asks of its presenter.
 */
public interface IQRCodePresenter {
    void auth();

    void endAuth();

    void responseAuthCancel();
}
