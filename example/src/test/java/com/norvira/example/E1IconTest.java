package com.norvira.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norvira.antiane.NorviraFuctions;

import org.junit.Test;

public class E1IconTest extends IconHost {
    @Test
    public void aGuestLoginShowsTheIconWithTheMenusImageAndLogoutRemovesIt() {
        login();
        assertTrue(window("IconView").isShown());
        // the image named by the menu's icon_url, downloaded from the backend
        assertTrue(((ImageView) view("com_tencent_ysdk_icon_icon")).getDrawable() instanceof BitmapDrawable);
        call(NorviraFuctions.LOGOUT);
        assertNull(window("IconView"));
        // a new login starts it again
        call(NorviraFuctions.LOGIN);
        assertNotNull(window("IconView"));
    }
}
