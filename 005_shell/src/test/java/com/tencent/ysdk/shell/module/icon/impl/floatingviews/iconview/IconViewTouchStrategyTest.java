/*
 * Tests the common IconViewTouchStrategy by feeding it MotionEvents for an icon inside a placed
 * window and recording each callback as text. A press that stays within the slop is a click.
 * During a drag, the reported window position follows the finger. On release, the callback gets
 * the finger point and the edge to snap to. A cancel ends the gesture with neither click nor
 * release.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews.iconview;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.ysdk.shell.framework.YSDKSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IconViewTouchStrategyTest {
    private final List<String> calls = new ArrayList<>();
    private IconViewTouchStrategy strategy;
    private View icon;
    private Rect screen;

    @Before
    public void setUp() {
        strategy = IconViewTouchStrategyFactory.getCommonTouchStrategy(YSDKSystem.getInstance(),
                new IconViewTouchStrategy.IconViewTouchCallback() {
                    @Override
                    public void onTouchDown() {
                        calls.add("down");
                    }

                    @Override
                    public void onTouchMove(int x, int y) {
                        calls.add("move " + x + "," + y);
                    }

                    @Override
                    public void onTouchUp(int fingerX, int fingerY, int edge) {
                        calls.add("up " + fingerX + "," + fingerY + " edge " + edge);
                    }

                    @Override
                    public void onCancel() {
                        calls.add("cancel");
                    }

                    @Override
                    public void onClick(View view) {
                        calls.add(view == icon ? "click" : "click on another view");
                    }
                });
        // the icon sits in a window placed at (10, 300)
        FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.x = 10;
        lp.y = 300;
        window.setLayoutParams(lp);
        icon = new View(RuntimeEnvironment.getApplication());
        window.addView(icon);
        // Falls back to the display size when the strategy gives no screen rect, so the edge
        // points below can still be computed.
        screen = strategy.getScreenRect();
        if (screen == null) {
            DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
    }

    private void touch(int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        strategy.handleTouchEvent(icon, event);
        event.recycle();
    }

    /**
     * Presses at (30, 320), moves and lifts at the target, and returns the third callback. The
     * move is expected at the window origin plus the finger's travel. For a target of (5, 500)
     * that is (10 + 5 - 30, 300 + 500 - 320) = (-15, 480).
     */
    private String drag(int toX, int toY) {
        calls.clear();
        touch(MotionEvent.ACTION_DOWN, 30, 320);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        assertEquals("down", calls.get(0));
        assertEquals("move " + (10 + toX - 30) + "," + (300 + toY - 320), calls.get(1));
        assertEquals(3, calls.size());
        return calls.get(2);
    }

    @Test
    public void aPressThatStaysWithinTheSlopIsAClick() {
        touch(MotionEvent.ACTION_DOWN, 30, 320);
        // A movement of 2 px by 1 px stays inside the slop, so no move is reported and the up
        // becomes a click.
        touch(MotionEvent.ACTION_MOVE, 32, 321);
        touch(MotionEvent.ACTION_UP, 32, 321);
        assertEquals("[down, click]", calls.toString());
    }

    @Test
    public void aDragMovesTheWindowAndSnapsToTheEdgeTheFingerIsReleasedNear() {
        int midY = screen.centerY();
        // Releasing near the left edge at mid height gives edge 0, and near the right edge gives
        // 1.
        assertEquals("up 5," + midY + " edge 0", drag(5, midY));
        int right = screen.right - 5;
        assertEquals("up " + right + "," + midY + " edge 1", drag(right, midY));
        // top and bottom win within 90 px of them, whichever side the finger is on
        int top = screen.top + 60;
        // The finger is also near the right edge, yet 60 px from the top gives 2. Likewise, 60 px
        // from the bottom on the left gives 3.
        assertEquals("up " + right + "," + top + " edge 2", drag(right, top));
        int bottom = screen.bottom - 60;
        assertEquals("up 5," + bottom + " edge 3", drag(5, bottom));
    }

    @Test
    public void aCancelledTouchIsNeitherClickNorRelease() {
        touch(MotionEvent.ACTION_DOWN, 30, 320);
        // The 100 px move is reported as window position (110, 300). The cancel then stops the
        // gesture with no up and no click.
        touch(MotionEvent.ACTION_MOVE, 130, 320);
        touch(MotionEvent.ACTION_CANCEL, 130, 320);
        assertEquals("[down, move 110,300, cancel]", calls.toString());
    }
}
