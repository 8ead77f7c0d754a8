/*
 * Checks a guest login: the login view shows, the certification query goes out for the Guest
 * platform, the play timer starts, one status event reaches the context, and the view is removed.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.backend.AntiRoutes;
import com.tencent.ysdk.shell.framework.timertask.TaskManager;
import com.tencent.ysdk.shell.module.antiaddiction.impl.AntiAddictModule;

import java.util.Collections;

import org.junit.Test;

public class D3GuestLoginTest extends AntiHost {
    @Test
    public void guestLoginQueriesCertificationAndReportsAntiPassed() {
        call(NorviraFuctions.INIT);
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // This is called directly, not through call, so the loopers have not run yet and the login
        // view is still there to count before settle removes it.
        anti.getFunctions().get(NorviraFuctions.LOGIN).call(anti, null);
        assertEquals(1, content.getChildCount());
        settle();
        assertEquals("Guest", server.received(AntiRoutes.CERTIFICATION).get(0).get("platform"));
        // Flag 0 started the game's anti-addiction play timer.
        assertNotNull(TaskManager.getInstance().getTaskByName(AntiAddictModule.PLAY_TIME_TASK));
        assertEquals(Collections.singletonList("typeId {\"what\":1}"), events);
        assertEquals(0, content.getChildCount());
    }
}
