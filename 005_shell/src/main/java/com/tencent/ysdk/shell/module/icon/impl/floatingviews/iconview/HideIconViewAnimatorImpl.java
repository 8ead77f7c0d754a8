/*
 * Moves the floating icon window part way off a screen edge and can put it back.
 * startValueAnimatorByEdge works out an offset of half the icon's measured width or height, signed
 * by edge, and runs a 300 ms ValueAnimator whose frames call updateLocation to shift the shared
 * WindowManager.LayoutParams and push them to the window manager. mIsAnimatorRunning is set for
 * the whole move and blocks a second start and a restore by clearAnimator. The icon view reads it
 * through isAnimatorRunning to drop touches while the icon moves.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * class HideIconViewAnimatorImpl 实现透明icon视窗移动的功能
 * 主要功能：将icon从屏幕中间移动到边缘/将icon从边缘移动到屏幕中间;
 */

public class HideIconViewAnimatorImpl implements IHideIconViewAnimator {
    private static final String TAG = "HideIconViewAnimator";

    private static final long TIME_SHOW_HIDE_ICON           = 300L; // 渐变动画总时间长度
    /**
     * Share of the icon's measured size used as the move offset. For example, a height of 80 on
     * edge 3 gives +40.
     */
    private static final float ANIMATOR_FRACTION            = 0.5F;

    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Set when a move starts and cleared on the early skip or when the animator ends.
     */
    private boolean mIsAnimatorRunning = false;
    /**
     * The window position captured when the animation starts; clearAnimator writes it back.
     */
    private Point mBeforeLocation = new Point();

    public HideIconViewAnimatorImpl(@NonNull WindowManager.LayoutParams layoutParams) {
        this.mLayoutParams = layoutParams;
    }

    /**
     * 创建icon从中间到边缘的动画
     * edge: 0 左, 1 右, 2 上, 3 下
     */
    @Override
    public void startValueAnimatorByEdge(final int edge, final IconViewInterface target) {
        // A start while a move is running is dropped, not queued.
        if (mIsAnimatorRunning || target == null) {
            return;
        }
        mIsAnimatorRunning = true;
        // 获取icon视图的w,h值
        int width = target.getIconView().getMeasuredWidth();
        int height = target.getIconView().getMeasuredHeight();
        // Example: width 120 on edge 1 gives +60, so a window at x = 500 ends at x = 560.
        float val = getAnimatorVal(edge, width, height);
        // If the coordinate the edge moves already equals the offset, no move is made. For example,
        // width 100 on edge 0 gives -50, so x == -50 skips the move.
        if ((edge == 2 || edge == 3 ? mLayoutParams.y : mLayoutParams.x) == (int) val) {
            Logger.d(TAG, "don't need to move to edge");
            mIsAnimatorRunning = false;
            return;
        }
        // The start position is captured once, so each frame adds the current offset to a fixed
        // origin instead of adding onto the last frame.
        final int sourceX = mLayoutParams.x;
        // The flags are assigned below, replacing any earlier ones; FLAG_LAYOUT_NO_LIMITS lets the
        // window be placed past the screen bounds, which the move off the edge needs.
        final int sourceY = mLayoutParams.y;
        // 创建icon视图从中间向边缘移动的动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(val);
        // 设置不获取焦点(不捕捉返回键)
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With a single value the animator runs from 0 to val, so the frames move the window from
        // the source point to source plus val.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // valueAnimator属性更新监听移动位置
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A failing layout update is logged so the remaining frames still run.
                try {
                    updateLocation(sourceX, sourceY, edge, target, animation);
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        });
        // 设置动画监听,记录移动前的位置
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mBeforeLocation.x = mLayoutParams.x;
                mBeforeLocation.y = mLayoutParams.y;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag here lets touches and new moves through again.
                mIsAnimatorRunning = false;
            }
        });
        valueAnimator.setDuration(TIME_SHOW_HIDE_ICON); // 设置移动的总时间
        valueAnimator.start();
    }

    private void updateLocation(final int sourceX, final int sourceY, final int edge,
                                final IconViewInterface target, ValueAnimator animation) {
        Object obj = animation.getAnimatedValue();
        if (!(obj instanceof Float)) {
            Logger.d(TAG, "animator update val error");
            return ;
        }
        float val = ((Float) obj).floatValue();
        int x = sourceX;
        int y = sourceY;
        // Edges 0 and 1 change only x, and 2 and 3 change only y. Any other edge leaves the window
        // at its source point.
        if (edge == 0) {
            x = (int)(sourceX + val);
        } else if (edge == 1) {
            x = (int)(sourceX + val);
        } else if (edge == 2) {
            y = (int)(sourceY + val);
        } else if (edge == 3) {
            y = (int)(sourceY + val);
        }
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        getWindowManager().updateViewLayout(target.getIconView(), mLayoutParams);
    }

    @Override
    public void clearAnimator(View layout) {
        Logger.d(TAG, "clearAnimator");
        try {
            // While a move runs nothing is restored. If no animation has run yet, mBeforeLocation
            // is still (0, 0) and the window goes to the origin.
            if (mIsAnimatorRunning) {
                return;
            }
            mLayoutParams.x = mBeforeLocation.x;
            mLayoutParams.y = mBeforeLocation.y;
            getWindowManager().updateViewLayout(layout, mLayoutParams);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public boolean isAnimatorRunning() {
        return mIsAnimatorRunning;
    }

    /**
     * The sign sets the direction: left and up are negative. An unknown edge gets the left offset.
     */
    private float getAnimatorVal(int edge, int width, int height) {
        float val;
        switch (edge) {
            case 0:
                // 左移动到边缘是负向的
                val = -width * ANIMATOR_FRACTION;
                break;
            case 1:
                val = width * ANIMATOR_FRACTION;
                break;
            case 2:
                val = -height * ANIMATOR_FRACTION;
                break;
            case 3:
                val = height * ANIMATOR_FRACTION;
                break;
            default:
                val = -width * ANIMATOR_FRACTION;
                break;
        };
        return val;
    }

    private WindowManager getWindowManager() {
        // The window manager is looked up from the current activity on each call.
        return YSDKSystem.getInstance().getActivity().getWindowManager();
    }
}
