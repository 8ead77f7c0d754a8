/*
 * Wraps an icon view in a FrameLayout that can draw a rounded, outlined bubble behind the icon and
 * show a one-line message beside it. Most IconViewInterface calls pass straight to the wrapped
 * view, but the size getters return a fixed 44dp square. An IShowIconBubbleAnimator drives the
 * bubble: showBubble gives it the message text, and it calls back into the onBubble methods, which
 * update mCurrentMode, the text width and the drawn bubble width. After a show completes, a
 * main-looper handler hides the bubble 2000 ms later unless a touch removes the queued message
 * first. Taps that no child consumes close the bubble and send a stat event.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconViewBubbleWrapper extends FrameLayout implements IconViewInterface,
        IShowIconBubbleAnimator.OnShowHideBubbleCallback {

    private static final String TAG = "IconViewBubbleWrapper";
    /**
     * Message code for the delayed auto-hide; it is queued by onBubbleShowCompleted and removed by
     * each touch that dispatchTouchEvent passes on to the children.
     */
    private static final int HIDE_BUBBLE_TASK = 12288;
    private final TextView mTvIconViewMsg;
    private IconViewInterface mIconView;
    private int mMsgLeftMarginPx;
    private int mMsgTopMarginPx;
    private int mMsgRightMarginPx;
    private int mBubbleBallPaddingPx;
    private int mBubbleSourceSize;
    private Paint mRectPaint;
    private Paint mBackgroundPaint;
    private RectF mBackgroundRectF = new RectF();
    /**
     * Width onDraw uses while mCurrentMode is 2; onBubbleStretchingOrShrinking sets it, and in
     * every other mode each draw copies the layout width into it.
     */
    private int mCurrentBubbleWidth;
    // 0: 图标, 1: 气泡展示中, 2: 气泡伸缩中, 3: 气泡动画中
    private int mCurrentMode = 0;
    private MsgItem mMsgItem;
    private IShowIconBubbleAnimator mShowIconBubbleAnimator;

    public IconViewBubbleWrapper(Context context, IconViewInterface iconView) {
        super(context);
        setWillNotDraw(false);//需要设置这个属性才会调用onDraw方法
        this.mIconView = iconView;
        // addView gives the wrapped view default params, and those are then changed in place to
        // wrap its content.
        addView(mIconView.getIconView());
        ViewGroup.LayoutParams layoutParams = mIconView.getIconView().getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        mTvIconViewMsg = new TextView(context);
        mTvIconViewMsg.setSingleLine();
        mTvIconViewMsg.setEllipsize(TextUtils.TruncateAt.END);
        mTvIconViewMsg.setTextColor(IconViewConstants.ICON_VIEW_MSG_TEXT_COLOR);
        // The plain setTextSize call treats 14 as sp.
        mTvIconViewMsg.setTextSize(14);
        addView(mTvIconViewMsg);

        // The 42dp left margin places the text to the right of the icon area, which the size
        // getters report as 44dp.
        mMsgLeftMarginPx = ViewUtils.dip2px(context, 42);
        mMsgTopMarginPx = ViewUtils.dip2px(context, 15);
        mMsgRightMarginPx = ViewUtils.dip2px(context, 8);
        mBubbleBallPaddingPx = ViewUtils.dip2px(context, 5);
        // Unlike the other sizes, this one is converted using the application context; both
        // getLayoutViewWidth and getLayoutViewHeight return it.
        mBubbleSourceSize = ViewUtils.dip2px(YSDKSystem.getInstance().getApplicationContext(), 44);
        ViewGroup.LayoutParams params = mTvIconViewMsg.getLayoutParams();
        // FrameLayout default params are MarginLayoutParams, so after addView these margins are
        // applied.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = mMsgLeftMarginPx;
            ((MarginLayoutParams) params).topMargin = mMsgTopMarginPx;
            ((MarginLayoutParams) params).rightMargin = mMsgRightMarginPx;
        }
        mTvIconViewMsg.setLayoutParams(params);

        //背景画笔
        mBackgroundPaint = new Paint();
        //边框画笔
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.STROKE); //设置画笔为空心。
        mRectPaint.setColor(IconViewConstants.BACKGROUND_RECT_COLOR);
        mBackgroundPaint.setColor(IconViewConstants.BACKGROUND_COLOR);
        //设置边框的阴影
        int maskPx = ViewUtils.dip2px(context, 3);
        // A SOLID blur draws the outline solid and adds a 3dp glow outside it.
        mRectPaint.setMaskFilter(new BlurMaskFilter(maskPx, BlurMaskFilter.Blur.SOLID));
        mRectPaint.setStrokeWidth(0.5f);
        mRectPaint.setColor(IconViewConstants.BACKGROUND_RECT_COLOR);
    }

    @Override
    public void setHideIconViewAnimator(IHideIconViewAnimator hideAnimator) {
        mIconView.setHideIconViewAnimator(hideAnimator);
    }

    @Override
    public void updateIconImage(Bitmap bitmap) {
        mIconView.updateIconImage(bitmap);
    }

    @Override
    public void updateViewContent(boolean showReddot) {
        mIconView.updateViewContent(showReddot);
    }

    @Override
    public void setEdge(int edge) {
        mIconView.setEdge(edge);
    }

    @Override
    public int getEdge() {
        return mIconView.getEdge();
    }

    @Override
    public int getLayoutViewWidth() {
        return mBubbleSourceSize;
    }

    @Override
    public int getLayoutViewHeight() {
        return mBubbleSourceSize;
    }

    @Override
    public void clearViewAnimation() {
        mIconView.clearViewAnimation();
    }

    @Override
    public void startShadowIcon() {
        mIconView.startShadowIcon();
    }

    @Override
    public void startHideIcon(boolean delay, IconViewInterface view) {
        mIconView.startHideIcon(delay, view);
    }

    @Override
    public void clearIconLayoutAnimation() {
        mIconView.clearIconLayoutAnimation();
    }

    @Override
    public View getIconView() {
        // Returns the wrapper, not the inner icon, so callers move and size the whole bubble as
        // one view.
        return this;
    }

    @Override
    public View getIconBall() {
        return mIconView.getIconBall();
    }

    @Override
    public void onDestroy() {
        mIconView.onDestroy();
    }

    @Override
    public IconViewTouchStrategy getIconViewTouchStrategy() {
        return mIconView.getIconViewTouchStrategy();
    }

    @Override
    public int getCurrentIconViewMode() {
        // The mode is kept by the wrapper, not read from the wrapped view.
        return mCurrentMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size comes from layout params, not from measurement, so the bubble follows whatever
        // width and height were last assigned to the wrapper.
        int rectHeight = getLayoutParams().height;
        int rectWidth;
        // In mode 2 the animator's width is used; in every other mode the layout width is used and
        // cached, so a later stretch starts from it.
        switch (mCurrentMode) {
            case 2:
                rectWidth = mCurrentBubbleWidth;
                break;
            default:
                rectWidth = getLayoutParams().width;
                mCurrentBubbleWidth = rectWidth;
                break;
        }
        //背景大小
        mBackgroundRectF.left = mBubbleBallPaddingPx;
        mBackgroundRectF.top = mBubbleBallPaddingPx;
        // With a 44px square and 5px padding, the rect spans 5 to 39 on both axes.
        mBackgroundRectF.right = rectWidth - mBubbleBallPaddingPx;
        mBackgroundRectF.bottom = rectHeight - mBubbleBallPaddingPx;
        // The radius is half the full height, rounded up, so a 45px height gives 23.
        float defaultConnerRadius = (float) Math.ceil(rectHeight / 2f);
        canvas.drawRoundRect(mBackgroundRectF, defaultConnerRadius, defaultConnerRadius,
                mBackgroundPaint);
        // The background is filled first and the outline is stroked over it with the blurred
        // paint.
        canvas.drawRoundRect(mBackgroundRectF, defaultConnerRadius, defaultConnerRadius,
                mRectPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the animator runs, the event reaches no child and is reported as not handled.
        if (mShowIconBubbleAnimator != null && mShowIconBubbleAnimator.isAnimatorRunning()) {
            //动画过程中不处理任何事件
            return false;
        }
        //默认交给子View处理，不拦截
        boolean ret = super.dispatchTouchEvent(ev);
        //可能在已经在展示中了，再点击气泡不应该隐藏
        mUiHandler.removeMessages(HIDE_BUBBLE_TASK);
        // A child took the event; if the bubble is not in plain icon mode, lifting the finger
        // makes the animator reset the bubble.
        if (ret) {
            if (mCurrentMode != 0
                    && ev.getAction() == MotionEvent.ACTION_UP) {
                //气泡正常展示，在任意位置的点击都可以触发收起
                mShowIconBubbleAnimator.reset(IconViewBubbleWrapper.this);
            }
        } else {
            // No child handled the event, so lifting the finger closes the bubble and reports the
            // close. Returning true keeps the rest of the gesture coming to this view.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                hideBubble();
                reportBubbleCloseEvent();
            }
            //气泡存在的时候不能响应IconBall，所以这里直接消费
            return true;
        }
        return ret;
    }

    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // The default dispatch runs first; the hide is then handled here for the auto-hide
            // message code.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HIDE_BUBBLE_TASK:
                    hideBubble();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the text directly; showBubble does not use this and passes the text to the animator
     * instead.
     */
    public void setIconViewMsg(String msg) {
        mTvIconViewMsg.setText(msg);
    }

    public void setShowIconBubbleAnimator(
            @NonNull IShowIconBubbleAnimator showIconBubbleAnimator) {
        this.mShowIconBubbleAnimator = showIconBubbleAnimator;
        // Registering this view as the callback is what lets the animator move mCurrentMode
        // through its states.
        this.mShowIconBubbleAnimator.setOnShowHideBubbleCallback(this);
    }

    public void showBubble(MsgItem msgItem) {
        this.mMsgItem = msgItem;
        if (mShowIconBubbleAnimator != null) {
            // Mode 1 is set before the animator starts, and the animator's callbacks then move it
            // on. The message item must carry an action for its text.
            mCurrentMode = 1;
            mShowIconBubbleAnimator.showBubbleAndMsg(IconViewBubbleWrapper.this,
                    msgItem.getMsgAction().getText());
        }
    }

    public void hideBubble() {
        if (mShowIconBubbleAnimator != null) {
            // Only the animator is cleared here; the mode and text are reset later, in
            // onBubbleHideCompleted.
            mShowIconBubbleAnimator.clearAnimator(IconViewBubbleWrapper.this);
        }
    }

    @Override
    public void onBubbleShowStart() {
        mCurrentMode = 3;
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        // The text is set to zero width so it takes no space until onBubbleShowCompleted sets it
        // back to WRAP_CONTENT.
        layoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(layoutParams);
    }

    @Override
    public void onBubbleStretchOrShrinkStart() {
        // Mode 2 makes onDraw use mCurrentBubbleWidth instead of the layout width.
        mCurrentMode = 2;
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        layoutParams.width = 0;
        mTvIconViewMsg.setLayoutParams(layoutParams);
    }

    @Override
    public void onBubbleStretchOrShrinkEnd() {
        // With mode 3, onDraw goes back to the layout width.
        mCurrentMode = 3;
    }

    @Override
    public void onBubbleStretchingOrShrinking(int bubbleWidth) {
        mCurrentBubbleWidth = bubbleWidth;
        // Redraws so the outline follows each width step the animator reports.
        invalidate();
    }

    @Override
    public void onBubbleShowCompleted() {
        mCurrentMode = 1;
        // If an auto-hide is already queued, the text width and the countdown are left unchanged.
        if (mUiHandler.hasMessages(HIDE_BUBBLE_TASK)) {
            //显示中的时候不触发任何事修改作用
            return;
        }
        ViewGroup.LayoutParams layoutParams = mTvIconViewMsg.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTvIconViewMsg.setLayoutParams(layoutParams);

        // The bubble hides itself 2000 ms after the show finishes, unless a touch removes this
        // message first.
        mUiHandler.sendEmptyMessageDelayed(HIDE_BUBBLE_TASK, 2000);

    }

    @Override
    public void onBubbleHideCompleted() {
        mCurrentMode = 0;
        // The text is cleared so the next show starts with no old message.
        mTvIconViewMsg.setText("");
    }

    /**
     * 气泡消息关闭埋点上报
     */
    private void reportBubbleCloseEvent() {
        // No event is sent if no message item has been shown.
        if (mMsgItem == null) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("app_name", PackageUtils.getAppName(
                YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_type", YSDKSystem.getInstance().getAppPkgName());
        eventMap.put("media_version",
                PackageUtils.getAppVersionName(YSDKSystem.getInstance().getApplicationContext()));
        eventMap.put("media_channel", YSDKSystem.getInstance().getChannelId());
        eventMap.put("log_version", YSDKSystem.getInstance().getVersion());
        // The message type is sent as a decimal string.
        eventMap.put("bubbleType", Integer.toString(mMsgItem.getMessageType()));
        UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();
        // The report uses the platform and open id from the current login record, with the current
        // time in epoch milliseconds.
        StatHelper.reportApiEventWithDeviceInfo(
                "YSDK_Bubble_Click_For_Close",
                0,
                "bubble show",
                loginRecord.platform,
                loginRecord.open_id,
                eventMap,
                System.currentTimeMillis(),
                true);
    }
}
