package com.tencent.ysdk.shell.module.debug;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugViewManagerTest {

    /** The domain picked on the panel applies from the next start, with a new YSDKSystem. */
    private static String domainAfterRestart() {
        YSDKSystem.getInstance().tearDown();
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        return YSDKSystem.getInstance().getDomain();
    }

    private static View lastWindow(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    @After
    public void tearDown() {
        DebugViewManager.getInstance().clearConfig();
        DebugViewManager.getInstance().closeDebugIconView();
        YSDKSystem.getInstance().tearDown();
    }

    @Test
    public void theBallOpensThePanelWhoseDomainChoiceAppliesAfterRestart() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKSystem.getInstance().onCreate(activity);
        DebugViewManager.getInstance().showDebugIconView();
        FloatingWindowManager.getInstance().onResume(activity);
        lastWindow(activity).performClick();
        View panel = lastWindow(activity);

        panel.findViewById(Res.id("com_tencent_ysdk_debug_config_test_button")).performClick();
        assertEquals("https://ysdktest.qq.com", domainAfterRestart());

        panel.findViewById(Res.id("com_tencent_ysdk_debug_config_formal_button")).performClick();
        assertEquals("https://ysdk.qq.com", domainAfterRestart());

        panel.findViewById(Res.id("com_tencent_ysdk_debug_config_clear_button")).performClick();
        assertEquals(Config.readConfig("YSDK_URL", ""), domainAfterRestart());
    }
}
