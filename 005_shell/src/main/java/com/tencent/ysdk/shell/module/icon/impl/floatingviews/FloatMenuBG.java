package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * The full-screen layer shown while the icon is dragged: a bar along the bottom of the screen
 * where releasing the icon closes it. It lights up while the icon is over it.
 */
public class FloatMenuBG extends View {
    private static final int ZONE_HEIGHT_DP = 80;
    private static final int COLOR_ZONE = 0xB3333333;
    private static final int COLOR_ZONE_FOCUSED = 0xE6E53935;
    private static final String CLOSE_TEXT = "关闭";

    public boolean isAdded = false;

    private final Paint mZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private boolean mIsFocused;

    public FloatMenuBG(Context context) {
        super(context);
        mHeight = ViewUtils.dip2px(context, ZONE_HEIGHT_DP);
        mZonePaint.setColor(COLOR_ZONE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(ViewUtils.dip2px(context, 16));
    }

    /** Whether a screen point lies in the close zone, at the bottom or below it. */
    public boolean isInRange(int x, int y) {
        return y >= getResources().getDisplayMetrics().heightPixels - mHeight;
    }

    public void changeFocus(boolean focused) {
        if (mIsFocused != focused) {
            mIsFocused = focused;
            mZonePaint.setColor(focused ? COLOR_ZONE_FOCUSED : COLOR_ZONE);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int[] location = new int[2];
        getLocationOnScreen(location);
        float bottom = dm.heightPixels - location[1];
        canvas.drawRect(-location[0], bottom - mHeight, dm.widthPixels - location[0], bottom, mZonePaint);
        canvas.drawText(CLOSE_TEXT, dm.widthPixels / 2f - location[0], bottom - mHeight / 2f, mTextPaint);
    }
}
