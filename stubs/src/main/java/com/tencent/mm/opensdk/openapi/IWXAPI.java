// Stand-in for the WeChat open SDK's API interface (a sign-in service, not rebuilt).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    /** Hands the request to WeChat; false when WeChat is not on the device. */
    boolean sendReq(SendAuth.Req req);
}
