package com.tencent.ysdk.module.icon;

/** The action that closing a message's bubble or popup carries out. */
public interface IBubbleCommand {
    void execute();
}
