package com.tencent.ysdk.shell.module.stat;

/** The kinds of stat events and of the pages they happen on. */
public class StatConstants {
    public enum EventType {
        Default, Media, Click, Show
    }

    public enum PageType {
        FloatWindow
    }
}
