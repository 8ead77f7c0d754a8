/*
 * addCommand runs a command now only when the SDK is initialised, the app is in the foreground,
 * and the current activity is the main one and not finishing. Otherwise the command replaces any
 * queued command of its type. onResume drains the queue under its lock and runs the commands
 * outside it, without checking which activity resumed.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import com.tencent.ysdk.shell.framework.YSDKLifeCycle;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the commands that show floating windows. A command runs at once on the UI thread while the
 * game's main activity is in front; otherwise it waits, and the queue runs when the main activity
 * resumes.
 */
public class FloatingWindowManager {
    static final String TAG = "FloatingWindowManager";

    private static volatile FloatingWindowManager instance;

    /**
     * Holds at most one command per type, because addCommand removes same-type entries first.
     * Guarded by its own lock.
     */
    private final List<IShowFloatingWindowCommand> mPending = new ArrayList<IShowFloatingWindowCommand>();

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    private FloatingWindowManager() {
    }

    public void addCommand(final IShowFloatingWindowCommand command) {
        YSDKSystem system = YSDKSystem.getInstance();
        Activity activity = system.getActivity();
        // Short-circuiting means activity.isFinishing is reached only after the three earlier
        // checks pass.
        if (system.isInit() && YSDKLifeCycle.isForeground() && system.checkCurActivityIsMain()
                && !activity.isFinishing()) {
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    command.execute();
                }
            });
            return;
        }
        synchronized (mPending) {
            Iterator<IShowFloatingWindowCommand> it = mPending.iterator();
            while (it.hasNext()) {
                // For example, queue [A type 1, B type 2] plus a new C of type 1 becomes [B, C]:
                // the newest command of a type wins and moves to the back.
                if (it.next().getType() == command.getType()) {
                    it.remove();
                }
            }
            mPending.add(command);
        }
        Logger.d(TAG, "command " + command.getType() + " waits for the main activity");
    }

    /** Called when the game's main activity resumes: runs the waiting commands in order. */
    public void onResume(Activity activity) {
        List<IShowFloatingWindowCommand> commands;
        synchronized (mPending) {
            // Snapshot and clear under the lock, so commands added while these run go to the
            // emptied queue, not this pass.
            commands = new ArrayList<IShowFloatingWindowCommand>(mPending);
            mPending.clear();
        }
        for (IShowFloatingWindowCommand command : commands) {
            Logger.d(TAG, "run command " + command.getType() + " on " + activity);
            // Here execute runs on the caller's thread rather than being posted, unlike the
            // immediate path in addCommand.
            command.execute();
        }
    }
}
