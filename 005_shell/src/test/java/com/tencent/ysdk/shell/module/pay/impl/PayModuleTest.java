package com.tencent.ysdk.shell.module.pay.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    private final List<PayRet> results = new ArrayList<>();
    private Activity activity;
    private PayModule pay;

    @Before
    public void setUp() {
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKSystem.getInstance().onCreate(activity);
        pay = new PayModule();
        pay.init();
    }

    @After
    public void tearDown() {
        YSDKSystem.getInstance().tearDown();
    }

    @Test
    public void rechargeIsAnsweredUnpaidByThePaymentService() {
        pay.recharge("1", "60", false, null, "", results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertNotEquals(0, results.get(0).ret);
    }

    @Test
    public void aDisabledPayShowsItsMessageBoxInsteadOfPaying() {
        MsgItem msg = new MsgItem();
        msg.setMessageType(3);
        msg.setText("pay is closed");
        pay.setPayEnable(false, msg);
        pay.recharge("1", "60", false, null, "", results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View popup = windows.get(windows.size() - 1);
        TextView content = popup.findViewById(Res.id("com_tencent_ysdk_icon_forcepop_content"));
        assertEquals("pay is closed", content.getText().toString());
    }
}
