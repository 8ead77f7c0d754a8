package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.user.impl.wx.qrcode.QRCodePresenter;

/**
 * The WeChat QR-code login screen: shows the code to scan and hands the result on.
 */
public class QRActivity extends Activity {
    private IQRCodePresenter presenter;

    public static void enterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's view looks its widgets up in this layout, so it comes first.
        setContentView(Res.layout("com_tencent_ysdk_qr_activity"));
        presenter = QRCodePresenter.getInstance(this);
        presenter.auth();
    }

    @Override
    public void onBackPressed() {
        presenter.responseAuthCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        presenter.endAuth();
        super.onDestroy();
    }
}
