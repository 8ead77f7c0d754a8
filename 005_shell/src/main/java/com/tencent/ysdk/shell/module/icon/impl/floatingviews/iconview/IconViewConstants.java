package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Color;

/**
 * Colours of the icon bubble: light text on a dark fill with a lighter border.
 */
public class IconViewConstants {
    public static final int ICON_VIEW_MSG_TEXT_COLOR = Color.WHITE;
    public static final int BACKGROUND_COLOR = 0xE60A0B16;
    public static final int BACKGROUND_RECT_COLOR = 0x66FFFFFF;
}
