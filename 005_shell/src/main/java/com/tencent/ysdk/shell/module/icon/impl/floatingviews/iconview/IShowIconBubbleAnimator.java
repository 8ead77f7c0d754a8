package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

/**
 * Stretches the icon window into a bubble that shows a message, and shrinks it back.
 */
public interface IShowIconBubbleAnimator {
    void setOnShowHideBubbleCallback(OnShowHideBubbleCallback callback);

    void showBubbleAndMsg(IconViewBubbleWrapper wrapper, String msg);

    /** Hides the bubble, shrinking it back to the icon. */
    void clearAnimator(IconViewBubbleWrapper wrapper);

    /** Back to the icon at once, without animation. */
    void reset(IconViewBubbleWrapper wrapper);

    boolean isAnimatorRunning();

    interface OnShowHideBubbleCallback {
        void onBubbleShowStart();

        void onBubbleStretchOrShrinkStart();

        void onBubbleStretchOrShrinkEnd();

        void onBubbleStretchingOrShrinking(int bubbleWidth);

        void onBubbleShowCompleted();

        void onBubbleHideCompleted();
    }
}
