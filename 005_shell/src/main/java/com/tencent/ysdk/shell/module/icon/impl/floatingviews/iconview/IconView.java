/*
 * A LinearLayout that draws the floating icon: a ball image plus four red dots, one per side. A
 * handler on a looper from YSDKSystem runs two delayed jobs: fading the ball to half alpha, and
 * asking the optional IHideIconViewAnimator to slide the window toward mEdge. dispatchTouchEvent
 * drops touches while that animator runs. Otherwise a press starts a spinning animation and
 * cancels pending fade or hide jobs, a release queues the fade, and every event then goes to the
 * touch strategy. setEdge must be called before the red dot or the hide move can match the icon's
 * real side.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.ui.res.Res;

/**
 * 悬浮icon视图，负责icon图片、红点显示以及触摸时的动画。
 * edge: 0 左, 1 右, 2 上, 3 下
 */
public class IconView extends LinearLayout implements IconViewInterface {

    private static final String TAG = "YSDK_ICON_VIEW";

    private static final String UI_LAYOUT_ICON_VIEW = "com_tencent_ysdk_icon_icon_view";
    private static final String UI_ID_ICON_VIEW = "com_tencent_ysdk_icon_icon_layout";
    private static final String UI_ID_ICON = "com_tencent_ysdk_icon_icon";
    private static final String UI_ID_RED_LEFT = "com_tencent_ysdk_icon_icon_redl";
    private static final String UI_ID_RED_RIGHT = "com_tencent_ysdk_icon_icon_redr";
    private static final String UI_ID_RED_UP = "com_tencent_ysdk_icon_icon_redu";
    private static final String UI_ID_RED_DOWN = "com_tencent_ysdk_icon_icon_redd";



    /**
     * The zero delay still goes through the handler, so the fade runs after the current touch
     * dispatch returns.
     */
    private static final int TIME_DELAY_SHADOW_ICON         = 0; // 不延时,但是要放到handler中去执行
    private static final long TIME_DELAY_HIDE_ICON          = 300L; // 隐藏icon的延迟时间
    private static final long TIME_SHOW_HIDE_ICON        = 300L; // 渐变动画总时间长度
    // 按下时旋转动画的周期
    private static final long TIME_ICON_MOVE  = 800;


    /**
     * dispatchTouchEvent removes these two codes on a press.
     */
    private static final int MSG_ICON_CHANGE_ICON_WINDOW_SHADOW = 1;
    /**
     * Message codes for the handler; the hide message carries its target view in obj.
     */
    private static final int MSG_ICON_CHANGE_ICON_WINDOW_HIDE = -1;

    private View mLayout;
    private ImageView mBallView;
    private ImageView mRedViewL;
    private ImageView mRedViewR;
    private ImageView mRedViewU;
    private ImageView mRedViewD;

    /**
     * These are the values declared in the inner layout's params, not measured sizes; the hide
     * animator measures the view itself.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * The default edge is 0 (left) until setEdge is called.
     */
    private int mEdge = 0;

    private Animation mIconMovingAnim;
    private YSDKThreadManager mThreadManager;

    // bitmap cache
    private Bitmap mIconCache;

    private IconViewTouchStrategy mTouchStrategy;
    /**
     * When null, touches are never blocked and hide messages do nothing beyond resetting alpha.
     */
    @Nullable private IHideIconViewAnimator mHideIconViewAnimator;

    /**
     * Jobs posted here run on looper 0 from YSDKSystem, one at a time.
     */
    private Handler mUiHandler = new Handler(YSDKSystem.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ICON_CHANGE_ICON_WINDOW_SHADOW:
                    shadowIcon();
                    break;
                case MSG_ICON_CHANGE_ICON_WINDOW_HIDE:
                    Object obj = msg.obj;
                    if (obj instanceof IconViewInterface) {
                        hideIcon((IconViewInterface)obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public IconView(Context context, IconViewTouchStrategy strategy) {
        super(context);
        mThreadManager = YSDKThreadManager.getInstance();
        this.mTouchStrategy = strategy;
        // The layout is inflated into this view, so the lookups below search its own children.
        LayoutInflater.from(context).inflate(Res.layout(UI_LAYOUT_ICON_VIEW), this);
        mLayout = findViewById(Res.id(UI_ID_ICON_VIEW));
        mBallView = findViewById(Res.id(UI_ID_ICON));
        mRedViewL = findViewById(Res.id(UI_ID_RED_LEFT));
        mRedViewR = findViewById(Res.id(UI_ID_RED_RIGHT));
        mRedViewU = findViewById(Res.id(UI_ID_RED_UP));
        mRedViewD = findViewById(Res.id(UI_ID_RED_DOWN));

        // 获取原始布局的w,h值
        mViewWidth = mLayout.getLayoutParams().width;
        mViewHeight = mLayout.getLayoutParams().height;
        // The rotation is built once and reused on every press.
        initIconMovingAnim();
    };

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator animator) {
        this.mHideIconViewAnimator = animator;
    }

    // 设置icon所在的屏幕边缘
    @Override
    public void setEdge(final int edge) {
        mEdge = edge;
    }

    // 获取视窗位于屏幕的边缘
    @Override
    public int getEdge() {
        return mEdge;
    }

    // 获取Icon界面的宽度
    @Override
    public int getLayoutViewWidth() {
        return mViewWidth;
    }

    @Override
    public int getLayoutViewHeight() {
        return mViewHeight;
    }

    @Override
    public void updateViewContent(boolean hasNew) {
        if (hasNew) {
            updateRedPoint();
        } else {
            mRedViewR.setVisibility(View.INVISIBLE);
            mRedViewL.setVisibility(View.INVISIBLE);
            mRedViewU.setVisibility(View.INVISIBLE);
            mRedViewD.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRedPoint() {
        // The dot shown faces away from the edge: edge 0 shows the right dot, edge 2 the lower
        // one, edge 3 the upper one, and any other edge the left one.
        if (mEdge != 2 && mEdge != 3) {
            mRedViewU.setVisibility(INVISIBLE);
            if (mEdge == 0) {
                mRedViewL.setVisibility(INVISIBLE);
                mRedViewD.setVisibility(INVISIBLE);
                mRedViewR.setVisibility(VISIBLE);
            } else {
                mRedViewR.setVisibility(INVISIBLE);
                mRedViewD.setVisibility(INVISIBLE);
                mRedViewL.setVisibility(VISIBLE);
            }
        } else {
            mRedViewR.setVisibility(INVISIBLE);
            mRedViewL.setVisibility(INVISIBLE);
            if(mEdge == 2) {
                mRedViewU.setVisibility(INVISIBLE);
                mRedViewD.setVisibility(VISIBLE);
            } else {
                mRedViewD.setVisibility(INVISIBLE);
                mRedViewU.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更新Icon
     */
    @Override
    public void updateIconImage(Bitmap bitmap) {
        if(bitmap == null) {
            Logger.e(TAG, "Icon bitmap is Empty can`t update");
            return ;
        }
        // 如果当前有缓存，则判断缓存的icon和最新的icon是否相同，相同则不刷新
        if (mIconCache != null && mIconCache == bitmap) {
            return ;
        }
        // Only the same bitmap object is skipped; a different bitmap with equal pixels still
        // redraws.
        mIconCache = bitmap;
        updateIconOnUIThread();
    }

    private void updateIconOnUIThread(){
        try {
            // UI线程运行
            if(Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the image is set at once.
                mBallView.setImageBitmap(mIconCache);
                return ;
            }
            // 不在UI线程，切到UI线程运行
            mThreadManager.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the field when it runs, so if several updates queue, the
                    // last cached bitmap is the one shown.
                    mBallView.setImageBitmap(mIconCache);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }


    @Override
    public void clearViewAnimation() {
        mBallView.clearAnimation();
    }

    // 清除icon视图移动位置的动画
    @Override
    public void clearIconLayoutAnimation() {
        // 当且仅当，Icon上的动画已经启动了，才去清理掉.
        if (!(mLayout.getAnimation() == null || !mLayout.getAnimation().hasStarted())) {
            // An animation is cleared only if one exists and has started.
            mLayout.clearAnimation();
        }
    }

    @Override
    public View getIconView() {
        // It returns this whole view, which the hide animator measures and the window manager
        // moves.
        return this;
    }

    @Override
    public View getIconBall() {
        return mBallView;
    }

    // 通过handler将icon变为半透明
    @Override
    public void startShadowIcon() {
        // The fade message is queued each time; a press removes any pending one.
        mUiHandler.sendEmptyMessageDelayed(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW,
                TIME_DELAY_SHADOW_ICON);
    }

    @Override
    public void startHideIcon(boolean delay, IconViewInterface view) {
        // The target travels in the message so hideIcon can hand it to the animator.
        Message msg = Message.obtain();
        msg.what = MSG_ICON_CHANGE_ICON_WINDOW_HIDE;
        msg.obj = view;
        // 需要延迟就做个延迟，不需要延迟就直接运行
        if (delay) {
            mUiHandler.sendMessageDelayed(msg, TIME_DELAY_HIDE_ICON);
        } else {
            mUiHandler.sendMessage(msg);
        }
    }

    // 清理掉消息
    @Override
    public void onDestroy() {
        // Removing both codes stops a fade or hide from running after destroy.
        mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
        mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mTouchStrategy;
    }

    @Override
    public int getCurrentIconViewMode(){
        // This view always reports mode 0.
        return 0;
    }

    /**
     * 动画运行时屏蔽触摸，否则处理按下/抬起的动画并交给触摸策略处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 动画运行时，不处理视图的点击事件。
        if (mHideIconViewAnimator != null && mHideIconViewAnimator.isAnimatorRunning()) {
            // Returning false leaves the gesture unconsumed, so later events of that touch do not
            // come to this view.
            return false;
        }
        // With no strategy, events still return true but start no animations.
        if (mTouchStrategy != null) {
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // 开始移动停止动画
                    clearIconLayoutAnimation();
                    // The spin runs until release or cancel clears it.
                    mBallView.startAnimation(mIconMovingAnim);
                    // A press cancels any pending fade or edge hide.
                    mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_SHADOW);
                    mUiHandler.removeMessages(MSG_ICON_CHANGE_ICON_WINDOW_HIDE);
                    // Alpha is reset so a half-faded icon is fully opaque while held.
                    mBallView.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_UP:
                // icon 抬起或取消的时候，激活渐变效果为半透明
                case MotionEvent.ACTION_CANCEL:
                    // The spin stops, then the fade is queued.
                    clearViewAnimation();
                    startShadowIcon();
                    break;
            }
            // The strategy gets the inner layout and every event, after the animation bookkeeping
            // above.
            mTouchStrategy.handleTouchEvent(mLayout, ev);
        }
        return true;
    }

    /**
     * 按下icon时的旋转动画
     */
    private void initIconMovingAnim() {
        // The ball turns from 359 to 0 degrees about its center, so it spins counterclockwise once
        // every 800 ms and repeats until cleared.
        if (mIconMovingAnim == null) {
            // （起始角度，结束角度，以自身中心为旋转中心）
            mIconMovingAnim = new RotateAnimation(359 , 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mIconMovingAnim.setInterpolator(new LinearInterpolator());
            mIconMovingAnim.setDuration(TIME_ICON_MOVE);
            // 重复无数次
            mIconMovingAnim.setRepeatCount(Animation.INFINITE);
        }
    }

    private void shadowIcon() {
        // The fade goes from alpha 1 to 0.5 over 300 ms, and fill-after keeps the ball at half
        // alpha after it ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(TIME_SHOW_HIDE_ICON);
        alphaAnimation.setFillAfter(true);
        mBallView.startAnimation(alphaAnimation);
    }

    private void hideIcon(IconViewInterface view) {
        // The ball is made opaque before the window slides toward its recorded edge.
        mBallView.setAlpha(1f);
        Logger.d(TAG, "hideIcon edge : " + mEdge);
        if (mHideIconViewAnimator != null) {
            mHideIconViewAnimator.startValueAnimatorByEdge(mEdge, view);
        }
    }

}
