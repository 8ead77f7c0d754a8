/*
 * Maps QQ login records to and from rows of the "qq_user" table through UserDbHelper. Records are
 * written with all their token fields, the last one is read back, and a person's info is read by
 * open id.
 */
package com.tencent.ysdk.shell.module.user.impl.qq.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.module.user.impl.UserDbHelper;
import com.tencent.ysdk.shell.module.user.impl.UserInnerPersonInfo;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserLoginRet;

/** The last QQ logins, one row per open id. */
public class QQUserTableModel {
    private static final String TABLE = "qq_user";

    /** The latest saved login, or an empty record (no tokens) when none is saved. */
    public static QQUserLoginRet readLastUserLoginRet() {
        QQUserLoginRet ret = new QQUserLoginRet();
        // Try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor c = UserDbHelper.getInstance().queryLastLogin(TABLE)) {
            // With no row, the record keeps its defaults ("" tokens, 0 expiries) and its QQ
            // platform. A null column comes back as a null string.
            if (c.moveToFirst()) {
                ret.open_id = c.getString(c.getColumnIndexOrThrow("open_id"));
                ret.access_token = c.getString(c.getColumnIndexOrThrow("access_token"));
                ret.access_token_expire = c.getLong(c.getColumnIndexOrThrow("access_token_expire"));
                ret.pay_token = c.getString(c.getColumnIndexOrThrow("pay_token"));
                ret.pay_token_expire = c.getLong(c.getColumnIndexOrThrow("pay_token_expire"));
                ret.pf_key = c.getString(c.getColumnIndexOrThrow("pf_key"));
                ret.nick_name = c.getString(c.getColumnIndexOrThrow("nick_name"));
            }
        }
        return ret;
    }

    /**
     * Writes the open id, both tokens with their expiries, the pf key and the nickname. Fields
     * such as ret, flag and userType are not stored.
     */
    public static void saveUserLoginRet(QQUserLoginRet ret) {
        ContentValues values = new ContentValues();
        values.put("open_id", ret.open_id);
        values.put("access_token", ret.access_token);
        values.put("access_token_expire", ret.access_token_expire);
        values.put("pay_token", ret.pay_token);
        values.put("pay_token_expire", ret.pay_token_expire);
        values.put("pf_key", ret.pf_key);
        values.put("nick_name", ret.nick_name);
        UserDbHelper.getInstance().saveLogin(TABLE, values);
    }

    /**
     * The lookup is done by UserDbHelper against this table.
     */
    public static UserInnerPersonInfo readPersonInfoByOpenId(String openId) {
        return UserDbHelper.getInstance().readPersonInfoByOpenId(TABLE, openId);
    }
}
