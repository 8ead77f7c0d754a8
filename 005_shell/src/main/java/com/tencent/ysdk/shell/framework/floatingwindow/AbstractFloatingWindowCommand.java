/*
 * Base for floating-window commands: the final execute runs the subclass's executeWithTryCatch and
 * logs any Exception under the manager's tag. getType returns the type fixed at construction.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import com.tencent.ysdk.shell.libware.file.Logger;

/** A floating window command whose failure is logged, not thrown. */
public abstract class AbstractFloatingWindowCommand implements IShowFloatingWindowCommand {
    private final int mType;

    public AbstractFloatingWindowCommand(int type) {
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public final void execute() {
        try {
            executeWithTryCatch();
        } catch (Exception e) {
            Logger.e(FloatingWindowManager.TAG, e);
        }
    }

    protected abstract void executeWithTryCatch();
}
