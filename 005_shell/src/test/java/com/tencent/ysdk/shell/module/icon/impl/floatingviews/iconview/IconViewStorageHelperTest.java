package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconViewStorageHelperTest {

    @Test
    public void eachOpenIdKeepsItsOwnPlaceCountAndTipMode() {
        YSDKSystem.getInstance().setupApplicationContext(RuntimeEnvironment.getApplication());
        IconViewStorageHelper.updateIconViewLocation("player_a", 12, 345);
        IconViewStorageHelper.saveIconCloseCount("player_a", 4);
        IconViewStorageHelper.saveIconTipsMode("player_a", 1);

        assertEquals(12, IconViewStorageHelper.getLocationXFromStorage("player_a"));
        assertEquals(345, IconViewStorageHelper.getLocationYFromStorage("player_a"));
        assertEquals(4, IconViewStorageHelper.getIconCloseCount("player_a"));
        // the mode saved by the close popup is the one it reads back
        assertEquals(1, IconViewStorageHelper.getIconCloseTipMode("player_a"));

        // another player starts with no place (y <= 0), no closes and an undefined tip mode
        assertEquals(0, IconViewStorageHelper.getLocationXFromStorage("player_b"));
        assertTrue(IconViewStorageHelper.getLocationYFromStorage("player_b") <= 0);
        assertEquals(0, IconViewStorageHelper.getIconCloseCount("player_b"));
        assertEquals(-1, IconViewStorageHelper.getIconCloseTipMode("player_b"));

        IconViewStorageHelper.saveIconTipsMode("player_a", 0);
        assertEquals(0, IconViewStorageHelper.getIconCloseTipMode("player_a"));
        assertEquals(4, IconViewStorageHelper.getIconCloseCount("player_a"));
    }
}
