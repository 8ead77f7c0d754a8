/*
 * Checks that tapping the icon opens a two-item menu whose first item selects itself and loads its
 * page in the browser window, hiding the icon. A tap on the window named View then closes the menu
 * and the browser and shows the icon again.
 */
package com.norvira.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.tencent.ysdk.backend.IconRoutes;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItemView;

import java.util.Map;

import org.junit.Test;

public class E1MenuTest extends IconHost {
    @Test
    public void aTapOpensTheMenuAndTheFirstItemsPageAndABlankTapBringsTheIconBack() {
        login();
        tap("IconView");
        ViewGroup items = (ViewGroup) view("com_tencent_ysdk_icon_float_view_vertical_Item");
        assertEquals(2, items.getChildCount());
        MenuItemView first = (MenuItemView) items.getChildAt(0);
        assertEquals("账号", first.itemWord.getText().toString());
        // the first item opened itself: its selected image, its page loaded in the browser
        assertTrue(first.itemIcon.isSelected());
        assertTrue(first.itemIcon.getDrawable() instanceof BitmapDrawable);
        assertTrue(window("WebBrowserView").isShown());
        // The page request carries the item's key, account for the first item. A single load-time
        // report follows it.
        Map<String, String> page = server.received(IconRoutes.PAGE_PATH).get(0);
        assertEquals("account", page.get("item"));
        assertEquals(1, reports("YSDK_WEBVIEW_LOAD_TIME").size());
        assertFalse(window("IconView").isShown());

        tap("View");
        assertNull(window("FloatMenuView"));
        assertNull(window("WebBrowserView"));
        assertTrue(window("IconView").isShown());
    }
}
