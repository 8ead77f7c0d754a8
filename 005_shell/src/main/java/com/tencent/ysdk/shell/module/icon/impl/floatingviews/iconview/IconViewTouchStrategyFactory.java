/*
 * Turns the floating icon's raw touch stream into click or drag callbacks, and clamps icon
 * positions away from the display cutout. On down, handleTouchEvent records where the finger and
 * the window are. Once the finger passes the touch slop, it reports window positions offset by the
 * finger's total travel, and on up it reports either a click or the release point with an edge
 * code. Notch insets come from the current activity's decor view, and the screen size comes from
 * its visible display frame, with display metrics as a fallback.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * Builds the touch strategy of the floating icon.
 */
public class IconViewTouchStrategyFactory {

    /**
     * Each call builds a new strategy with its own drag state, and the given callback receives
     * every result of the touch handling.
     */
    public static IconViewTouchStrategy getCommonTouchStrategy(YSDKSystem system,
            IconViewTouchStrategy.IconViewTouchCallback callback) {
        return new CommonTouchStrategy(system, callback);
    }

    /**
     * A press that never leaves the touch slop is a click; otherwise the window follows the finger
     * and, on release, snaps to the top or bottom when the finger is within EDGE_SNAP_PX of it,
     * else to the nearer side.
     */
    private static class CommonTouchStrategy implements IconViewTouchStrategy {
        /**
         * A distance in raw pixels, not dp, measured from the top or bottom of the screen rect; a
         * release closer than this snaps vertically.
         */
        private static final int EDGE_SNAP_PX = 90;

        private final YSDKSystem mSystem;
        private final IconViewTouchCallback mCallback;
        /**
         * False by default, so correctLocation changes nothing until setAppNotchSupport(true) is
         * called.
         */
        private boolean mAppNotchSupport;

        /**
         * Finger position at ACTION_DOWN in screen coordinates; each move is measured from here as
         * the total travel since the press, not from the last event.
         */
        private float mDownRawX;
        private float mDownRawY;
        /**
         * Window origin at ACTION_DOWN; every drag move reports this origin plus the finger's
         * total travel.
         */
        private int mDownWindowX;
        private int mDownWindowY;
        /**
         * Once set during a gesture it stays set until up or cancel, so a finger that returns
         * inside the slop still counts as a drag.
         */
        private boolean mIsDragging;

        CommonTouchStrategy(YSDKSystem system, IconViewTouchCallback callback) {
            mSystem = system;
            mCallback = callback;
        }

        @Override
        public void setAppNotchSupport(boolean support) {
            mAppNotchSupport = support;
        }

        @Override
        public void correctLocation(View view, Point point) {
            if (!mAppNotchSupport) {
                return;
            }
            Rect notch = getNotchInsets();
            if (isLandscape(view)) {
                // In landscape, a right inset caps x so the icon's right edge stays left of the
                // notch; for example, screen right 2400, view width 120 and right inset 80 allow x
                // up to 2200.
                if (notch.right > 0) {
                    point.x = Math.min(point.x, getScreenBounds(view).right - view.getWidth() - notch.right);
                }
                // Applied after the cap, so when both insets crowd the screen the left inset wins.
                point.x = Math.max(notch.left, point.x);
            } else {
                // In portrait, only a top inset moves the point; the bottom inset is not used.
                point.y = Math.max(notch.top, point.y);
            }
        }

        @Override
        public void forceCorrectLocation(View view, Point point) {
            // Unlike correctLocation, this ignores the notch-support flag and never applies the
            // right inset.
            Rect notch = getNotchInsets();
            if (isLandscape(view)) {
                point.x = Math.max(notch.left, point.x);
            } else {
                point.y = Math.max(notch.top, point.y);
            }
        }

        @Override
        public Rect getScreenRect() {
            Activity activity = mSystem.getActivity();
            if (activity == null || activity.getWindow() == null) {
                return null;
            }
            Rect rect = new Rect();
            // The visible display frame is the window area not covered by system bars, given in
            // screen coordinates.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // An empty frame is treated as unknown, so getScreenBounds falls back to the display
            // metrics.
            return rect.isEmpty() ? null : rect;
        }

        @Override
        public void handleTouchEvent(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so they stay stable while the
                    // window moves under the finger.
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    Point windowPos = getWindowPosition(view);
                    mDownWindowX = windowPos.x;
                    mDownWindowY = windowPos.y;
                    mIsDragging = false;
                    mCallback.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The casts truncate the float travel toward zero.
                    int dx = (int) (event.getRawX() - mDownRawX);
                    int dy = (int) (event.getRawY() - mDownRawY);
                    if (!mIsDragging) {
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        // Compares the squared distance with the squared slop, so no square root
                        // is needed; for example, slop 24 and a move of (15, 20) give 625 > 576,
                        // which is a drag.
                        mIsDragging = dx * dx + dy * dy > slop * slop;
                    }
                    if (mIsDragging) {
                        mCallback.onTouchMove(mDownWindowX + dx, mDownWindowY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mIsDragging) {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // The edge comes from the release point of the finger, not from the window
                        // position.
                        mCallback.onTouchUp(x, y, getEdge(getScreenBounds(view), x, y));
                    } else {
                        // A press that never passed the slop is reported as a click, however long
                        // it lasted.
                        mCallback.onClick(view);
                    }
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel reports neither a click nor a release.
                    mIsDragging = false;
                    mCallback.onCancel();
                    break;
                default:
                    break;
            }
        }

        /**
         * Top wins over bottom, and both win over the sides; on a rect 0..1080 by 0..2340, a
         * release at (100, 2300) is 40 from the bottom and gives 3, while (100, 1000) gives 0
         * because 100 is left of 540.
         */
        private static int getEdge(Rect screen, int x, int y) {
            if (y - screen.top < EDGE_SNAP_PX) {
                return 2;
            } else if (screen.bottom - y < EDGE_SNAP_PX) {
                return 3;
            }
            return x < screen.centerX() ? 0 : 1;
        }

        /**
         * Prefers the x and y of the root's WindowManager params, the values the window manager
         * moves; a root that lacks them falls back to its location on screen.
         */
        private Point getWindowPosition(View view) {
            View root = view.getRootView();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams) {
                return new Point(((WindowManager.LayoutParams) lp).x, ((WindowManager.LayoutParams) lp).y);
            }
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            return new Point(location[0], location[1]);
        }

        private Rect getScreenBounds(View view) {
            Rect rect = getScreenRect();
            if (rect != null) {
                return rect;
            }
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            // The fallback covers the whole display at its current metrics.
            return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }

        private boolean isLandscape(View view) {
            return view.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        }

        /**
         * Returns an empty rect, all insets 0, when there is no activity, no window insets or no
         * cutout, so the callers then clamp only to 0.
         */
        private Rect getNotchInsets() {
            Activity activity = mSystem.getActivity();
            if (activity == null || activity.getWindow() == null) {
                return new Rect();
            }
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return new Rect();
            }
            return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        }
    }
}
