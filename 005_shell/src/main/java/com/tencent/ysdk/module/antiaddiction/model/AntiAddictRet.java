package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;

/** An anti-addiction instruction: type 1 or 2 shows title and content; modal 1 ends the session. */
public class AntiAddictRet extends BaseRet {
    public String ruleFamily = "";
    public int modal;
    public int type;
    public String title = "";
    public String content = "";
}
