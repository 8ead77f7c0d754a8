package com.tencent.ysdk.framework.common;

/** A result handed to the game: ret 0 is success, flag and msg say more. A new result is a failure. */
public class BaseRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
