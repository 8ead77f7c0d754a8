/*
 * Checks which WeChat callback intents ShareApiImpl accepts as share answers: only "onResp" with
 * the transaction "YSDKShareToFriend".
 */
package com.tencent.ysdk.shell.module.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareApiImplTest {

    /**
     * Builds an intent carrying the two extras that checkWXCallBack reads.
     */
    private static Intent wxCallback(String callback, String transaction) {
        return new Intent().putExtra("wx_callback", callback).putExtra("wx_transaction", transaction);
    }

    @Test
    public void onlyWeChatShareAnswersAreTakenAsShareCallbacks() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        ShareApiImpl share = ShareApiImpl.getInstance();

        assertTrue(share.checkWXCallBack(wxCallback("onResp", "YSDKShareToFriend")));

        // Each false case changes one thing: another transaction, a request instead of a response,
        // no transaction extra, and a null intent, which gives false rather than throwing.
        assertFalse(share.checkWXCallBack(wxCallback("onResp", "YSDKAuthLogin")));
        assertFalse(share.checkWXCallBack(wxCallback("onReq", "YSDKShareToFriend")));
        assertFalse(share.checkWXCallBack(new Intent().putExtra("wx_callback", "onResp")));
        assertFalse(share.checkWXCallBack(null));
    }
}
