/*
 * Tests the shared TaskManager singleton. It keeps one task per name until removeTask frees that
 * name. A live task asked to run early runs within seconds, while a removed task asked the same
 * does not. CountTask counts down a latch when it runs and has a one-hour period, so a run seen
 * here is not due to its period.
 */
package com.tencent.ysdk.shell.framework.timertask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    static class CountTask extends BaseTask {
        final CountDownLatch ran = new CountDownLatch(1);

        CountTask(String name) {
            super(name, TimeUnit.HOURS.toMillis(1));
        }

        @Override
        public void run() {
            ran.countDown();
        }
    }

    @Test
    public void oneTaskPerNameUntilItIsRemoved() {
        TaskManager manager = TaskManager.getInstance();
        CountTask first = new CountTask("YSDKAutoLogin");
        CountTask second = new CountTask("YSDKAutoLogin");
        try {
            manager.addTask(first);
            // The second task with the same name is not taken; the first one stays registered.
            manager.addTask(second);
            assertSame(first, manager.getTaskByName("YSDKAutoLogin"));
            assertNull(manager.getTaskByName("YSDKDuration"));

            manager.removeTask("YSDKAutoLogin");
            assertNull(manager.getTaskByName("YSDKAutoLogin"));
            manager.addTask(second);
            assertSame(second, manager.getTaskByName("YSDKAutoLogin"));
        } finally {
            // Frees the name in the shared singleton even if an assertion failed.
            manager.removeTask("YSDKAutoLogin");
        }
    }

    @Test
    public void aTaskAskedToRunEarlyRunsBeforeItsPeriodEnds() throws InterruptedException {
        CountTask removed = new CountTask("early");
        TaskManager.getInstance().addTask(removed);
        TaskManager.getInstance().removeTask("early");
        // This task was already removed, so asking it to run early is expected to do nothing. That
        // is checked at the end, after the live task has run.
        removed.letTaskRunEarly();

        CountTask task = new CountTask("early");
        try {
            TaskManager.getInstance().addTask(task);
            task.letTaskRunEarly();
            assertTrue(task.ran.await(5, TimeUnit.SECONDS));
            assertFalse(removed.ran.await(100, TimeUnit.MILLISECONDS));
        } finally {
            TaskManager.getInstance().removeTask("early");
        }
    }
}
