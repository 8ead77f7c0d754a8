/*
 * Fills the menu fields from the body of the reply, while ret, flag and msg belong to the base
 * response. Keys missing from the JSON leave false, 0, empty strings or an empty item list.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import com.tencent.ysdk.shell.framework.request.YSDKResponse;
import com.tencent.ysdk.shell.module.icon.impl.floatingviews.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The float menu: whether the icon shows and is new, its image, and its entries.
 */
public class GetMenuResponse extends YSDKResponse {
    public boolean iconIsNew;
    public boolean iconCanBeShowed;
    public int msg_num;
    public String mMenuMsgUrl = "";
    public String mIconUrl = "";
    /**
     * Never null; it stays empty when the items key is absent.
     */
    public List<MenuItem> mItems = new ArrayList<>();

    @Override
    protected void parseBody(JSONObject json) throws JSONException {
        iconIsNew = json.optBoolean("icon_is_new");
        iconCanBeShowed = json.optBoolean("icon_can_be_showed");
        msg_num = json.optInt("msg_num");
        mMenuMsgUrl = json.optString("menu_url");
        mIconUrl = json.optString("icon_url");
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            // getJSONObject throws on an entry that is not an object, which ends the parse and
            // keeps the items already added.
            for (int i = 0; i < items.length(); i++) {
                mItems.add(new MenuItem(items.getJSONObject(i)));
            }
        }
    }

    @Override
    public String toString() {
        // Logs the number of items rather than their contents.
        return "GetMenuResponse{ret=" + ret + ", flag=" + flag + ", msg=" + msg
                + ", iconIsNew=" + iconIsNew + ", iconCanBeShowed=" + iconCanBeShowed
                + ", msg_num=" + msg_num + ", menuUrl=" + mMenuMsgUrl + ", iconUrl=" + mIconUrl
                + ", items=" + mItems.size() + "}";
    }
}
