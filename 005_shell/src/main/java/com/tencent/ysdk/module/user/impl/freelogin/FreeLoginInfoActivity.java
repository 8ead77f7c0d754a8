package com.tencent.ysdk.module.user.impl.freelogin;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.ysdk.shell.module.user.impl.freelogin.FreeLoginUserApiImpl;

/**
 * Opened by the cloud-game host through "tencentysdk&lt;package&gt;://?loginInfo=...": hands the login
 * info to free login and closes.
 */
public class FreeLoginInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String loginInfo = data == null || data.isOpaque() ? null : data.getQueryParameter("loginInfo");
        if (loginInfo != null && !loginInfo.isEmpty()) {
            FreeLoginUserApiImpl.getInstance().setLoginInfo(loginInfo);
        }
        finish();
    }
}
