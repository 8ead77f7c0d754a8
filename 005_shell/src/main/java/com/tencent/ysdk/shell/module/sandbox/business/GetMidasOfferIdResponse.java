/*
 * Parses the offer id and pay key from the body's offerid and midaskey fields; optString leaves
 * either as an empty string when the field is absent.
 */
package com.tencent.ysdk.shell.module.sandbox.business;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;

import org.json.JSONObject;

public class GetMidasOfferIdResponse extends YSDKResponse {

    public String mOfferId = "";
    public String mMidasKey = "";

    @Override
    protected void parseBody(JSONObject json) {
        mOfferId = json.optString("offerid");
        mMidasKey = json.optString("midaskey");
    }
}
