package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the icon's touch events into a click or a drag, and keeps positions clear of a notch.
 */
public interface IconViewTouchStrategy {
    void setAppNotchSupport(boolean support);

    /** Moves a snap point out of the notch, when the app draws into the notch area. */
    void correctLocation(View view, Point point);

    /** Moves a point out of the notch: x in landscape, y in portrait. */
    void forceCorrectLocation(View view, Point point);

    /** The screen area the game window shows in, or null when there is no activity. */
    Rect getScreenRect();

    void handleTouchEvent(View view, MotionEvent event);

    interface IconViewTouchCallback {
        void onTouchDown();

        /** The new window position while dragging. */
        void onTouchMove(int x, int y);

        /** The finger's screen position at release, and the edge to snap to (0 left, 1 right, 2 top, 3 bottom). */
        void onTouchUp(int fingerX, int fingerY, int edge);

        void onCancel();

        void onClick(View view);
    }
}
