/*
 * Maps WeChat login records to and from the "wx_user" table through UserDbHelper. Records can be
 * saved, the last one read, every row cleared, or a person's info looked up by open id. Unlike the
 * QQ table, it stores a refresh token and no pay token or pf key.
 */
package com.tencent.ysdk.shell.module.user.impl.wx.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.module.user.impl.UserDbHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserLoginRet;

/** The last WeChat logins, one row per open id. */
public class WXUserTableModel {
    private static final String TABLE = "wx_user";

    /** The latest saved login, or an empty record (no tokens) when none is saved. */
    public static WXUserLoginRet readLastUserLoginRet() {
        WXUserLoginRet ret = new WXUserLoginRet();
        // Try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = UserDbHelper.getInstance().queryLastLogin(TABLE)) {
            // An empty table leaves the record's defaults in place: "" tokens, 0 expiries and the
            // WX platform.
            if (c.moveToFirst()) {
                ret.open_id = c.getString(c.getColumnIndexOrThrow("open_id"));
                ret.access_token = c.getString(c.getColumnIndexOrThrow("access_token"));
                ret.access_token_expire = c.getLong(c.getColumnIndexOrThrow("access_token_expire"));
                ret.refresh_token = c.getString(c.getColumnIndexOrThrow("refresh_token"));
                ret.refresh_token_expire = c.getLong(c.getColumnIndexOrThrow("refresh_token_expire"));
                ret.nick_name = c.getString(c.getColumnIndexOrThrow("nick_name"));
            }
        }
        return ret;
    }

    /**
     * Stores the open id, both tokens with their expiries and the nickname. wx_code, ret, flag and
     * userType are not saved.
     */
    public static void saveUserLoginRet(WXUserLoginRet ret) {
        ContentValues values = new ContentValues();
        values.put("open_id", ret.open_id);
        values.put("access_token", ret.access_token);
        values.put("access_token_expire", ret.access_token_expire);
        values.put("refresh_token", ret.refresh_token);
        values.put("refresh_token_expire", ret.refresh_token_expire);
        values.put("nick_name", ret.nick_name);
        UserDbHelper.getInstance().saveLogin(TABLE, values);
    }

    /** Deletes every saved login; returns how many there were. */
    public static int clearUserLoginRet() {
        // A where clause of "1" matches every row and makes SQLiteDatabase.delete return the
        // deleted row count; a null clause would also delete everything.
        return UserDbHelper.getInstance().getWritableDatabase().delete(TABLE, "1", null);
    }

    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
        return UserDbHelper.getInstance().readPersonInfoByOpenId(TABLE, openId);
    }
}
