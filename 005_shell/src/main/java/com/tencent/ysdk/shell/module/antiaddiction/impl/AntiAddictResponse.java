package com.tencent.ysdk.shell.module.antiaddiction.impl;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

/**
 * An answer that may carry an instruction for the player ("instruction").
 */
public class AntiAddictResponse extends YSDKResponse {
    public AntiAddictRet instruction;

    @Override
    protected void parseBody(JSONObject json) {
        instruction = toInstruction(json.optJSONObject("instruction"));
    }

    /**
     * An instruction object, or null when there is none: type, modal, title, content, rule_family.
     */
    static AntiAddictRet toInstruction(JSONObject json) {
        if (json == null || json.optInt("type", 0) <= 0) {
            return null;
        }
        AntiAddictRet ret = new AntiAddictRet();
        ret.ret = 0;
        ret.type = json.optInt("type");
        ret.modal = json.optInt("modal");
        ret.title = json.optString("title");
        ret.content = json.optString("content");
        ret.ruleFamily = json.optString("rule_family");
        return ret;
    }
}
