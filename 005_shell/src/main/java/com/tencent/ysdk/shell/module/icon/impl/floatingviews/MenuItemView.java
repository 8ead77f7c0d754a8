/*
 * Builds one menu entry's views in code: a vertical layout with an icon frame over a single-line
 * title. The frame stacks the image and a red dot pinned to its top-end corner. The dot stays
 * hidden until setRed shows it. Callers fill the public itemIcon and itemWord fields directly.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * One entry of the float menu: its image over its title, with a red dot while it is new.
 * Until the image loads, a plain square shows, blue when the entry is selected.
 */
public class MenuItemView extends LinearLayout {
    private static final int ICON_SIZE_DP = 36;
    private static final int RED_DOT_SIZE_DP = 8;

    public TextView itemWord;
    public ImageView itemIcon;
    private final ImageView mRedDot;

    public MenuItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ViewUtils.dip2px(context, 8);
        setPadding(padding, padding, padding, padding);

        FrameLayout iconFrame = new FrameLayout(context);
        itemIcon = new ImageView(context);
        itemIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder is the background, so a loaded bitmap draws on top of it. The first
        // matching state wins, so the selected entry must come before the empty state set, which
        // matches any state.
        StateListDrawable placeholder = new StateListDrawable();
        placeholder.addState(new int[]{android.R.attr.state_selected}, shape(GradientDrawable.RECTANGLE, 0xFF2F80ED));
        placeholder.addState(new int[]{}, shape(GradientDrawable.RECTANGLE, 0xFF5F6368));
        itemIcon.setBackground(placeholder);
        int iconSize = ViewUtils.dip2px(context, ICON_SIZE_DP);
        // 36dp through dip2px; for example, 72px at density 2.
        iconFrame.addView(itemIcon, new FrameLayout.LayoutParams(iconSize, iconSize));

        mRedDot = new ImageView(context);
        mRedDot.setBackground(shape(GradientDrawable.OVAL, 0xFFE53935));
        int dotSize = ViewUtils.dip2px(context, RED_DOT_SIZE_DP);
        iconFrame.addView(mRedDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        // INVISIBLE rather than GONE keeps the dot laid out, so toggling it never changes the
        // frame.
        mRedDot.setVisibility(INVISIBLE);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        itemWord = new TextView(context);
        itemWord.setTextColor(Color.WHITE);
        // This setTextSize overload takes sp, so the title follows the user's font scale.
        itemWord.setTextSize(12);
        itemWord.setGravity(Gravity.CENTER);
        // A single line keeps long titles from making the entry taller.
        itemWord.setSingleLine();
        addView(itemWord, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRed(boolean isRed) {
        mRedDot.setVisibility(isRed ? VISIBLE : INVISIBLE);
    }

    private static GradientDrawable shape(int shape, int color) {
        // A new drawable on each call, so no two views share drawable state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        return drawable;
    }
}
