/*
 * Adding a task stores it under its name and starts it on one background Handler, which is created
 * on the first add and shared by all tasks. Removing a task stops its pending runs and frees the
 * name for reuse. Every method is synchronized on the manager.
 */
package com.tencent.ysdk.shell.framework.timertask;

import android.os.Handler;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the running periodic tasks by name: one task per name. */
public class TaskManager {
    private static final String TAG = "YSDK_TASK";
    private static volatile TaskManager instance;

    private final Map<String, BaseTask> mTasks = new LinkedHashMap<String, BaseTask>();
    private Handler mHandler;

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    private TaskManager() {
    }

    /** Starts the task unless a task of the same name already runs. */
    public synchronized void addTask(BaseTask task) {
        // A null task, a null name or a name already in use is rejected; with a duplicate, the
        // running task keeps going and the new one is never started.
        if (task == null || task.getName() == null || mTasks.containsKey(task.getName())) {
            Logger.d(TAG, "task not added: " + (task == null ? null : task.getName()));
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(YSDKThreadManager.getInstance().getLooper(YSDKThreadManager.LOOPER_BACKGROUND));
        }
        mTasks.put(task.getName(), task);
        task.start(mHandler);
        Logger.d(TAG, "task added: " + task.getName());
    }

    public synchronized void removeTask(String name) {
        BaseTask task = mTasks.remove(name);
        if (task != null) {
            // Cancels the task's queued run; an unknown name does nothing.
            task.stop();
            Logger.d(TAG, "task removed: " + name);
        }
    }

    public synchronized BaseTask getTaskByName(String name) {
        return mTasks.get(name);
    }
}
