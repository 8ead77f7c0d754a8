package com.tencent.ysdk.module.user;

/** A player's public profile. */
public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureMiddle = "";
}
