/*
 * Checks that with the backend down, the icon's page shows the error page, and that once the
 * backend is back, the refresh button loads the page into the web view.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tencent.ysdk.backend.IconRoutes;
import com.tencent.ysdk.backend.YSDKBackendServer;

import org.junit.Test;

public class E2ErrorPageTest extends IconHost {
    @Test
    public void aPageThatCannotBeHadShowsTheErrorPageWhoseRefreshLoadsItAgain() throws Exception {
        login();
        server.stop();
        tap("IconView");
        assertEquals(View.VISIBLE, view("com_tencent_ysdk_icon_errorpage").getVisibility());
        assertEquals(View.INVISIBLE, view("com_tencent_ysdk_icon_webView").getVisibility());

        // The new server goes into the field so that reports and received read the restarted
        // server, and AntiHost stops this one after the test.
        server = YSDKBackendServer.start(YSDKBackendServer.DEFAULT_PORT);
        tap("com_tencent_ysdk_icon_fresh_btn");
        assertEquals(View.GONE, view("com_tencent_ysdk_icon_errorpage").getVisibility());
        assertEquals(View.VISIBLE, view("com_tencent_ysdk_icon_webView").getVisibility());
        assertEquals("account", server.received(IconRoutes.PAGE_PATH).get(0).get("item"));
        assertEquals(1, reports("YSDK_WEBVIEW_LOAD_TIME").size());
    }
}
