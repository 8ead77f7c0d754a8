/*
 * Implements a floating debug icon in its own window that the user can drag or tap. Touch handling
 * drives everything. A press starts a spin animation and records where the finger landed. Movement
 * past a small threshold repositions the window through the shared mParams. Release either snaps
 * the icon to the start edge or, if it never moved, performs a click that asks DebugViewManager to
 * open the config panel. showDebugIconView must run first, because it fetches the window manager
 * that every position update uses.
 */
package com.tencent.ysdk.shell.module.debug.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.debug.DebugViewManager;

public class DebugIconView extends LinearLayout implements View.OnClickListener {

    private static final String UI_LAYOUT_DEBUG_ICON_VIEW = "com_tencent_ysdk_debug_icon_view";

    // view ids
    private static final String UI_IMAGEVIEW_DEBUG_ICON_IMAGE = "com_tencent_ysdk_debug_icon_image";

    /**
     * Extra pixels subtracted from y while dragging, so the window sits this much above the
     * finger-derived position.
     */
    private static final int DELTA_MOVEMENT = 60;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;

    private ImageView mIconView;
    /**
     * Set once a drag has repositioned the window; read on release to choose between snapping to
     * the edge and treating the touch as a click.
     */
    private boolean mHasMoved;
    private Animation mIconMovingAnim;

    public DebugIconView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_DEBUG_ICON_VIEW), this);
        mIconView = findViewById(Res.id(UI_IMAGEVIEW_DEBUG_ICON_IMAGE));
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        mParams.height = LayoutParams.WRAP_CONTENT;
        mParams.width = LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;

        // With TOP|START gravity, mParams.x and y are offsets from the top-left corner, so x = 0
        // means the start edge.
        mParams.gravity = Gravity.TOP | Gravity.START;
        // 不获取焦点，且窗口之外的触摸事件交给后面的窗口处理
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        setOnClickListener(this);
        // Built once here and reused for every press.
        initIconMovingAnim();
    }

    public void onClick(View v) {
        DebugViewManager.getInstance().showDebugConfigView();
    }

    private void initIconMovingAnim() {
        if (mIconMovingAnim == null) {
            // Going from 359 to 0 degrees about the view's centre spins the icon backwards, one
            // turn every 800 ms, until clearAnimation on release.
            mIconMovingAnim = new RotateAnimation(359f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mIconMovingAnim.setInterpolator(new LinearInterpolator());
            mIconMovingAnim.setDuration(800);
            mIconMovingAnim.setRepeatCount(Animation.INFINITE);
        }
    }

    public void showDebugIconView() {
        mWindowManager = DebugViewManager.getInstance().getWindowManager();
        // WindowManager.addView throws for a view that is already added, so an attached icon is
        // re-laid out instead.
        if (this.getParent() == null) {
            mWindowManager.addView(this, mParams);
        } else {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    public void closeDebugIconView() {
        // Nulling the manager afterwards makes a second call skip removeView.
        setVisibility(View.GONE);
        if (mWindowManager != null) {
            mWindowManager.removeView(this);
        }
        mWindowManager = null;
    }

    /**
     * Static cache shared by all instances; 0 means the height has not been found yet.
     */
    private static int sStatusBarHeight = 0;

    private float xInScreen;

    private float yInScreen;

    private float xDownInScreen;

    private float yDownInScreen;

    private float xInView;

    private float yInView;

    /**
     * Pixel distance from the press point on either axis that must be exceeded before a touch
     * counts as a drag.
     */
    private static final int MOVEMENT = 12;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        xInScreen = event.getRawX();
        // Raw coordinates are screen-relative; the status bar height is subtracted from y before
        // any position maths.
        yInScreen = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIconView.startAnimation(mIconMovingAnim);
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the press point, not the previous event. With the
                // press at (100, 200), a move to (105, 215) gives dy 15 > 12, so updates start and
                // every later move updates too.
                if (needUpdateViewPosition()) {
                    updateViewPosition();
                    mHasMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIconView.clearAnimation();
                if (mHasMoved) {
                    moveToEdge();
                    mHasMoved = false;
                } else {
                    // An undragged touch becomes a click, which runs onClick and opens the config
                    // panel.
                    performClick();
                }
                break;
            default:
                // Other actions, such as a cancel, clear the drag flag without snapping the icon.
                mHasMoved = false;
                break;

        }
        return super.onInterceptTouchEvent(event);

    }

    private void moveToEdge() {
        // Only x is reset, so the icon keeps its vertical position and jumps to the start edge.
        mParams.x = 0;
        mWindowManager.updateViewLayout(this, mParams);
        this.setAlpha(1f);
    }

    private boolean needUpdateViewPosition() {
        return (Math.abs(xInScreen - xDownInScreen) > MOVEMENT || Math.abs(yInScreen - yDownInScreen) > MOVEMENT);
    }

    /**
     * 更新View的位置
     */
    private void updateViewPosition() {

        // Subtracting the in-view touch offset keeps the same spot of the icon under the finger.
        // Example: raw (300, 500), status bar 60, press at (20, 30) in view gives x = 280 and y =
        // 440 - 30 - 60 = 350.
        mParams.x = (int) (xInScreen - xInView);

        mParams.y = (int) (yInScreen - yInView) - DELTA_MOVEMENT;
        mWindowManager.updateViewLayout(this, mParams);

    }

    private int getStatusBarHeight() {
        // If the system resource is missing the value stays 0, so the lookup is repeated on every
        // call.
        if (sStatusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                sStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return sStatusBarHeight;
    }

}
