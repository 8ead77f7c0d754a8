/*
 * Animates the width of the floating icon's window so it opens into a message bubble and closes
 * back to icon size. Each step is written into the shared WindowManager.LayoutParams and pushed
 * through the activity's window manager. showBubbleAndMsg sets the text, measures the target width
 * and starts a stretch; clearAnimator shrinks back from the current width; reset returns to icon
 * size at once. Each entry point cancels the previous animator first, and a cancelled run does not
 * report its end callbacks.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;

/**
 * Stretches the shared icon window from the icon size to the width of the message, and back.
 * The window keeps exact pixel sizes, which the wrapper's onDraw reads. On the right edge the
 * window grows to the left.
 */
public class ShowHideIconBubbleAnimatorImpl implements IShowIconBubbleAnimator {
    private static final String TAG = "ShowHideIconBubble";
    /**
     * Duration in milliseconds of both the stretch and the shrink.
     */
    private static final long TIME_STRETCH = 300L;
    private static final int MSG_TEXT_SIZE_SP = 14;
    // The wrapper's text margins (42dp left, 8dp right) plus the 5dp inset of its background.
    private static final int MSG_EXTRA_WIDTH_DP = 55;

    /**
     * Handed in by the constructor; the width and x written here are what the window manager lays
     * out.
     */
    private final WindowManager.LayoutParams mLayoutParams;
    private OnShowHideBubbleCallback mCallback;
    private ValueAnimator mAnimator;
    /**
     * Set on each show when the wrapper's edge code is 1; while true, every width change moves x
     * so the right edge stays at mRightAnchor.
     */
    private boolean mAnchorRight;
    private int mRightAnchor;

    public ShowHideIconBubbleAnimatorImpl(WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    @Override
    public void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback) {
        mCallback = callback;
    }

    @Override
    public void showBubbleAndMsg(IconViewBubbleWrapper wrapper, String msg) {
        // Cancelling first stops an older animation's update listener from writing widths over
        // this one.
        cancelAnimator();
        wrapper.setIconViewMsg(msg);
        int source = wrapper.getLayoutViewWidth();
        int screenWidth = wrapper.getResources().getDisplayMetrics().widthPixels;
        // A half-hidden icon comes fully back on screen before it stretches.
        mLayoutParams.x = Math.max(0, Math.min(mLayoutParams.x, screenWidth - source));
        mLayoutParams.width = source;
        mLayoutParams.height = wrapper.getLayoutViewHeight();
        mAnchorRight = wrapper.getEdge() == 1;
        // Right edge of the icon-sized window, taken after the clamp; for example, x 930 with an
        // icon 150 wide gives 1080.
        mRightAnchor = mLayoutParams.x + source;

        Paint paint = new Paint();
        // Converted from sp with the current display metrics, so measureText returns pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MSG_TEXT_SIZE_SP,
                wrapper.getResources().getDisplayMetrics()));
        int target = (int) Math.ceil(paint.measureText(msg == null ? "" : msg))
                + ViewUtils.dip2px(wrapper.getContext(), MSG_EXTRA_WIDTH_DP);
        // Keeps the target between the icon width and the room available, which is left of the
        // anchor when growing left and right of x otherwise; for example, text of 600 px plus 55dp
        // of 165 px is 765, but at x 400 on a 1080 screen only 680 fits.
        target = Math.max(source, Math.min(target, mAnchorRight ? mRightAnchor : screenWidth - mLayoutParams.x));

        if (mCallback != null) {
            // Called before animateWidth, so it comes before onBubbleStretchOrShrinkStart.
            mCallback.onBubbleShowStart();
        }
        animateWidth(wrapper, source, target, true);
    }

    @Override
    public void clearAnimator(IconViewBubbleWrapper wrapper) {
        cancelAnimator();
        int source = wrapper.getLayoutViewWidth();
        // Shrinks only while the window is still wider than the icon; otherwise it reports hidden
        // at once, with no stretch callbacks.
        if (mLayoutParams.width > source) {
            animateWidth(wrapper, mLayoutParams.width, source, false);
        } else if (mCallback != null) {
            mCallback.onBubbleHideCompleted();
        }
    }

    @Override
    public void reset(IconViewBubbleWrapper wrapper) {
        cancelAnimator();
        // Jumps straight to icon width; setWidth still reports that width through
        // onBubbleStretchingOrShrinking.
        setWidth(wrapper, wrapper.getLayoutViewWidth());
        if (mCallback != null) {
            mCallback.onBubbleHideCompleted();
        }
    }

    @Override
    public boolean isAnimatorRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void animateWidth(final IconViewBubbleWrapper wrapper, int from, int to, final boolean show) {
        // Integer steps keep the window width in whole pixels.
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(TIME_STRETCH);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setWidth(wrapper, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run: cancel() is followed by onAnimationEnd, and this flag keeps a
            // cancelled run from reporting completion.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) {
                    mCallback.onBubbleStretchOrShrinkStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still holds this run, so a newer animator started in
                // the meantime is kept.
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (mCanceled || mCallback == null) {
                    return;
                }
                mCallback.onBubbleStretchOrShrinkEnd();
                if (show) {
                    mCallback.onBubbleShowCompleted();
                } else {
                    mCallback.onBubbleHideCompleted();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void setWidth(IconViewBubbleWrapper wrapper, int width) {
        mLayoutParams.width = width;
        if (mAnchorRight) {
            // Keeps the right edge fixed; for example, anchor 1080 and width 680 give x 400.
            mLayoutParams.x = mRightAnchor - width;
        }
        try {
            // An attached view is updated through the window manager; a detached one only stores
            // the params on the view.
            if (wrapper.getParent() != null) {
                YSDKSystem.getInstance().getActivity().getWindowManager()
                        .updateViewLayout(wrapper, mLayoutParams);
            } else {
                wrapper.setLayoutParams(mLayoutParams);
            }
        } catch (Exception e) {
            // A failed window update is logged, and the width callback still runs.
            Logger.e(TAG, e);
        }
        if (mCallback != null) {
            mCallback.onBubbleStretchingOrShrinking(width);
        }
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            // Clears the field before cancel(), so the old run's onAnimationEnd sees a different
            // mAnimator and leaves the field alone.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }
}
