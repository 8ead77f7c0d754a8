package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.KVPair;

import java.util.Vector;

/** The game was started by a platform app: who started it and the extra information passed. */
public class WakeupRet extends BaseRet {
    public int platform;
    public String open_id = "";
    public Vector<KVPair> ext_info = new Vector<KVPair>();
}
