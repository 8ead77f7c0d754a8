/*
 * Sends a QQ login's open id, access token, pay token and pf key to "/user/qq_check", together
 * with the ticket and the visitor switch. The answer is parsed as QQUserCheckResponse.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.request;

import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

import java.util.Map;

/**
 * Has the backend check a QQ login's tokens. ticket: 0 user login, 1 local, 2 auto, 3 wake-up.
 */
public class QQUserCheckRequest extends YSDKRequest<QQUserCheckResponse> {
    private final int ticket;
    private final QQUserLoginRet loginRet;
    /**
     * Sent as 0 unless setVisitorSwitch is called before the request goes out.
     */
    private int visitorSwitch = 0;

    public QQUserCheckRequest(int ticket, QQUserLoginRet loginRet, HttpResponseHandler<QQUserCheckResponse> handler) {
        super("/user/qq_check", QQUserCheckResponse.class, handler);
        this.ticket = ticket;
        this.loginRet = loginRet;
    }

    /** The login type the anti-addiction step asked for on a re-check. */
    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("ticket", String.valueOf(ticket));
        // A null open id becomes "". The token fields are sent as they are; QQUserLoginRet starts
        // them as "".
        params.put("openid", loginRet.open_id == null ? "" : loginRet.open_id);
        params.put("access_token", loginRet.access_token);
        params.put("pay_token", loginRet.pay_token);
        params.put("pf_key", loginRet.pf_key);
        // Both numbers are sent as decimal strings, for example ticket 2 becomes "2".
        params.put("visitorSwitch", String.valueOf(visitorSwitch));
    }
}
