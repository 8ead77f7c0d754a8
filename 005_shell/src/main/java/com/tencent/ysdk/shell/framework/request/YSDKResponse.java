package com.tencent.ysdk.shell.framework.request;

import org.json.JSONException;
import org.json.JSONObject;

/** The backend's JSON answer: ret 0 is success; flag and msg say more. Subclasses read their own fields in parseBody. */
public class YSDKResponse {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";

    public final void parseJson(JSONObject json) {
        ret = json.optInt("ret", -1);
        flag = json.optInt("flag", ret);
        msg = json.optString("msg");
        try {
            parseBody(json);
        } catch (JSONException e) {
            setError(e.toString());
        }
    }

    protected void parseBody(JSONObject json) throws JSONException {
    }

    final void setError(String error) {
        ret = -1;
        flag = -1;
        msg = error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", msg=" + msg + "}";
    }
}
