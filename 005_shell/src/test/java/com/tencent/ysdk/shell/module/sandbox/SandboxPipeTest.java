/*
 * Checks that a sandbox host which marks the app through PipeService with event 1 is told with
 * event 303 when the game asks for a WeChat login. The test binds PipeService as a client and
 * hands it the host's own stub under "pipe", along with a package name. It then drives
 * UserModule.login, and the host stub only records what reaches it. tearDown resets the sandbox
 * flag, package name, pipe host and YSDKSystem so that later tests run outside the sandbox.
 */
package com.tencent.ysdk.shell.module.sandbox;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tencent.pipe.IPipeInterface;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeSender;
import com.tencent.ysdk.shell.module.sandbox.pipe.PipeService;
import com.tencent.ysdk.shell.module.user.impl.UserModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SandboxPipeTest {

    @After
    public void tearDown() {
        // These settings outlive the test; without the reset, a later test would still be in
        // sandbox mode and would send to this host.
        SandboxConfig.setSandboxEnv(false);
        SandboxConfig.setPackageName("");
        PipeSender.getInstance().setHost(null);
        YSDKSystem.getInstance().tearDown();
    }

    @Test
    public void theHostMarksTheSandboxAndHearsThatWeChatLoginIsRefused() throws Exception {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        final List<String> hostEvents = new ArrayList<>();
        // The host's end of the pipe: it records each event as "<event> <map>" and answers null.
        IPipeInterface.Stub host = new IPipeInterface.Stub() {
            @Override
            public Map sendEvent(int event, Map msgMap) {
                hostEvents.add(event + " " + msgMap);
                return null;
            }
        };
        // The binder from the service's onBind is wrapped by asInterface, so calls made through it
        // go straight to PipeService in this process.
        IPipeInterface pipe = IPipeInterface.Stub.asInterface(
                Robolectric.setupService(PipeService.class).onBind(new Intent()));
        Map<String, Object> mark = new HashMap<>();
        mark.put("packageName", "com.host.game");
        mark.put("pipe", host);
        // Event 1 carries the host's package name and its stub under "pipe"; the event asserted
        // below shows the app kept both.
        pipe.sendEvent(1, mark);

        UserModule user = new UserModule();
        user.init();
        user.login(ePlatform.WX);
        // Only one event reaches the host: 303, carrying just the marked package name.
        assertEquals("[303 {packageName=com.host.game}]", hostEvents.toString());
    }
}
