/*
 * Sends the configured WeChat app id to "/user/wx_qr_param" and hands the signed fields from the
 * answer to an AuthParamCallBack. The presenter is kept only to check whether its activity is
 * finishing, which suppresses the callback once that happens. AuthParamRequest and
 * AuthParamResponse are the request and answer types for this one call.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.qrcode;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.framework.request.YSDKResponse;
import com.tencent.ysdk.shell.framework.request.YSDKServer;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches from the backend the signed parameters a WeChat QR-code authorisation needs.
 */
public class QRCodeModel {

    /**
     * Exactly one of the two methods is called per answer, unless the activity is finishing, in
     * which case neither is called.
     */
    public interface AuthParamCallBack {
        void onSuccess(String appid, String scope, String noncestr, String timestamp, String signature);

        void onError(int errCode, String errMsg);
    }

    /**
     * Used only to reach its activity when an answer arrives.
     */
    private final QRCodePresenter presenter;

    public QRCodeModel(QRCodePresenter presenter) {
        this.presenter = presenter;
    }

    /** The answer is dropped once the QR screen is closing. */
    public void requestForAuthParam(final AuthParamCallBack callBack) {
        YSDKServer.getInstance().doRequest(new AuthParamRequest(YSDKSystem.getInstance().getWXAppId(),
                new HttpResponseHandler<AuthParamResponse>() {
                    @Override
                    public void onResponse(AuthParamResponse response) {
                        // Without this check, a late answer could drive a screen that is already
                        // closing.
                        if (presenter.getActivity().isFinishing()) {
                            return;
                        }
                        // A ret of 0 passes the five fields as strings; any other ret passes the
                        // backend's flag and message to onError.
                        if (response.ret == 0) {
                            callBack.onSuccess(response.appid, response.scope, response.noncestr,
                                    response.timestamp, response.signature);
                        } else {
                            callBack.onError(response.flag, response.msg);
                        }
                    }
                }));
    }

    static class AuthParamRequest extends YSDKRequest<AuthParamResponse> {
        private final String appid;

        AuthParamRequest(String appid, HttpResponseHandler<AuthParamResponse> handler) {
            super("/user/wx_qr_param", AuthParamResponse.class, handler);
            this.appid = appid;
        }

        @Override
        protected void fillParams(Map<String, String> params) {
            // A null configured app id is sent as "".
            params.put("appid", appid == null ? "" : appid);
        }
    }

    /**
     * Every field stays "" when its key is absent from the answer, since optString returns "" for
     * a missing key.
     */
    public static class AuthParamResponse extends YSDKResponse {
        public String appid = "";
        public String scope = "";
        public String noncestr = "";
        public String timestamp = "";
        public String signature = "";

        @Override
        protected void parseBody(JSONObject json) {
            appid = json.optString("appid");
            scope = json.optString("scope");
            noncestr = json.optString("noncestr");
            timestamp = json.optString("timestamp");
            signature = json.optString("signature");
        }
    }
}
