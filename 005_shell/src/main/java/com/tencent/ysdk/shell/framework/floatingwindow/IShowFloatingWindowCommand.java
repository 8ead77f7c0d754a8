package com.tencent.ysdk.shell.framework.floatingwindow;

/** A command that shows a floating window over the game's main activity. */
public interface IShowFloatingWindowCommand {
    /** The kind of window: a queued command replaces a queued one of the same type. */
    int getType();

    void execute();
}
