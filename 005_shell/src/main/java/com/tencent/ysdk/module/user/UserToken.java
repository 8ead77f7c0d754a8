package com.tencent.ysdk.module.user;

/** A token of a login: its type (1 QQ access, 2 QQ pay, 3 WX access, 4 WX refresh), value and expiry. */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;
}
