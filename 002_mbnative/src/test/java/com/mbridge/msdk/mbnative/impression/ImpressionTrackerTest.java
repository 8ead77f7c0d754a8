/*
 * Tests ImpressionTracker on two 100×100 views in a FrameLayout, one shown and one invisible. The
 * tracker's handler is subclassed to record every message it schedules, so the test can see that
 * no check is scheduled once tracking has ended. Between runs of the main looper the test moves
 * one view and shows the other. The callback records each report as visible/invisible counts. A
 * second test checks which view ViewUtils.findContentView returns for each mix of context and
 * view.
 */
package com.mbridge.msdk.mbnative.impression;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {
    private Activity activity;
    private View view;
    private View hidden;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new View(activity);
        hidden = new View(activity);
        // Starting invisible makes the second view count as not visible in the first check.
        hidden.setVisibility(View.INVISIBLE);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        root.addView(hidden, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
    }

    @Test
    public void reportsViewsUntilOneIsVisible() {
        List<String> calls = new ArrayList<>();
        List<Message> checks = new ArrayList<>();
        ImpressionTracker tracker = new ImpressionTracker(null,
                (visible, invisible) -> calls.add(visible.size() + "/" + invisible.size()),
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                        checks.add(msg);
                        return super.sendMessageAtTime(msg, uptimeMillis);
                    }
                });
        view.setTranslationY(-60); // 40% on screen: not more than 40%
        tracker.track(view);
        tracker.track(hidden);
        // The first run reports 0/2: neither the 40% view nor the invisible one counts.
        idle();
        // At -50, half of the 100 px view is on screen; the expected list below has no entry for
        // this run.
        view.setTranslationY(-50);
        idle();
        view.setTranslationY(0);
        hidden.setVisibility(View.VISIBLE);
        idle();
        // There are exactly two callbacks: 0/2 after the 40% run, and 1/1 once the view is fully
        // on screen, with the second view still counted invisible.
        assertEquals(Arrays.asList("0/2", "1/1"), calls);
        // cleared: a later draw of the window schedules no check
        int scheduled = checks.size();
        // Dispatching pre-draw on the content view's tree observer stands in for a new frame of
        // the window.
        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(scheduled, checks.size());
    }

    @Test
    public void findsContentView() {
        View content = activity.findViewById(android.R.id.content);
        // With an activity and a null view, the activity's content view is returned.
        assertSame(content, ViewUtils.findContentView(activity, null));
        // With the application context, the content view is found through the given view, which
        // sits in that activity.
        assertSame(content, ViewUtils.findContentView(activity.getApplicationContext(), view));
        View alone = new View(activity);
        // With a null context and a view that has no parent, the view itself is returned.
        assertSame(alone, ViewUtils.findContentView(null, alone));
    }

    /**
     * Advances the main looper by 200 ms of fake time, running every check that falls due in that
     * window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
