/*
 * Fills the form parameters of a config pull. The base request gets the /cloud/pull_config path,
 * the PullConfigResponse class and the handler, and it calls fillParams back. The parameter object
 * is kept by reference and read only inside fillParams, so edits made to it after construction
 * still reach the request.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/** Pulls the cloud config for a scene from the backend. */
public class PullConfigRequest extends YSDKRequest<PullConfigResponse> {
    private final PullConfigRequestPara mPara;

    public PullConfigRequest(PullConfigRequestPara para, HttpResponseHandler<PullConfigResponse> handler) {
        super("/cloud/pull_config", PullConfigResponse.class, handler);
        mPara = para;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("appid", mPara.appid);
        params.put("scene", String.valueOf(mPara.scene));
        // Scene 0 sends the device and app fields. Every other scene value, not only 1, takes the
        // account branch.
        if (mPara.scene == 0) {
            params.put("soMd5", mPara.soMd5);
            params.put("channel", mPara.channel);
            params.put("productModel", mPara.productModel);
            params.put("qimei", mPara.qimei);
            params.put("qimei36", mPara.qimei36);
            params.put("os", mPara.os);
            params.put("osVersion", mPara.osVersion);
            params.put("sdkVersion", mPara.sdkVersion);
            params.put("appVersionName", mPara.appVersionName);
            // The int fields go out through String.valueOf. String fields left unset go out as the
            // empty strings they start with in PullConfigRequestPara.
            params.put("appVersionCode", String.valueOf(mPara.appVersionCode));
            params.put("apn", mPara.apn);
        } else {
            params.put("openid", mPara.openid);
            params.put("platform", String.valueOf(mPara.platform));
            params.put("regChannel", mPara.regChannel);
        }
    }
}
