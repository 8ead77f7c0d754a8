/*
 * Sends the user's platform, open id, token and menu tag to the menu path; the reply is typed as
 * GetMenuResponse for the handler.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKRequest;

import java.util.Map;

/**
 * Asks the backend for the float menu of the logged-in user.
 */
public class GetMenuRequest extends YSDKRequest<GetMenuResponse> {
    private final ePlatform mPlatform;
    private final String mOpenId;
    private final String mToken;
    private final String mMenuTag;

    public GetMenuRequest(ePlatform platform, String openId, String token, String menuTag,
            HttpResponseHandler<GetMenuResponse> handler) {
        super("/icon/get_menu", GetMenuResponse.class, handler);
        mPlatform = platform;
        mOpenId = openId;
        mToken = token;
        mMenuTag = menuTag;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        // A null field becomes 0 or an empty string, so all four parameters are always sent; the
        // platform is sent as its number.
        params.put("platform", String.valueOf(mPlatform != null ? mPlatform.val() : 0));
        params.put("open_id", mOpenId != null ? mOpenId : "");
        params.put("token", mToken != null ? mToken : "");
        params.put("menu_tag", mMenuTag != null ? mMenuTag : "");
    }
}
