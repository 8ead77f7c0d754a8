package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.norvira.antiane.NorviraFuctions;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GuestLoginFailTest extends AntiHost {
    @Test
    public void backendDownGivesFlag3000AndGuestLoginIsRetried() {
        call(NorviraFuctions.INIT);
        List<Integer> flags = new ArrayList<>();
        UserApi.setUserInnerLoginListener((UserLoginRet ret) -> flags.add(ret.flag));
        server.stop();
        call(NorviraFuctions.LOGIN);
        // The failure is mapped to 3000; the context then logs out (3100) and tries again.
        assertEquals(List.of(3000, 3100, 3000), flags.subList(0, 3));
        assertTrue(events.isEmpty());
        assertEquals(1, ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildCount());
        // the game asks again: still one overlay, not a second one that nothing removes
        call(NorviraFuctions.LOGIN);
        assertEquals(1, ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildCount());
    }
}
