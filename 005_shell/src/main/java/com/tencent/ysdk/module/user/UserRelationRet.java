package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

/** The answer to a profile query: info_type 1 is the player's own profile. */
public class UserRelationRet extends BaseRet {
    public int info_type;
    public int platform;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
