/*
 * Single SQLite helper on ysdk_user.db, opened with the application context from YSDKSystem.
 * onCreate makes a qq_user and a wx_user table keyed by open_id. saveLogin stamps and upserts a
 * row, queryLastLogin returns the newest row by update_time, and readPersonInfoByOpenId looks up
 * one row by open id.
 */
package com.tencent.ysdk.shell.module.user.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.ysdk.shell.framework.YSDKSystem;

/** The local store of the last QQ and WeChat logins. */
public class UserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ysdk_user.db";
    private static volatile UserDbHelper instance;

    private UserDbHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops both tables and so loses every
        // saved login.
        super(context, DB_NAME, null, 1);
    }

    public static UserDbHelper getInstance() {
        if (instance == null) {
            synchronized (UserDbHelper.class) {
                if (instance == null) {
                    instance = new UserDbHelper(YSDKSystem.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE qq_user (open_id TEXT PRIMARY KEY, access_token TEXT, access_token_expire INTEGER,"
                + " pay_token TEXT, pay_token_expire INTEGER, pf_key TEXT, nick_name TEXT, update_time INTEGER)");
        db.execSQL("CREATE TABLE wx_user (open_id TEXT PRIMARY KEY, access_token TEXT, access_token_expire INTEGER,"
                + " refresh_token TEXT, refresh_token_expire INTEGER, nick_name TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS qq_user");
        db.execSQL("DROP TABLE IF EXISTS wx_user");
        onCreate(db);
    }

    /** The latest saved login of a table (at most one row); the caller closes it. */
    public Cursor queryLastLogin(String table) {
        // Ordering by update_time descending with limit "1" yields the most recently saved row; an
        // empty table yields an empty cursor.
        return getReadableDatabase().query(table, null, null, null, null, null, "update_time DESC", "1");
    }

    /** Saves a login, replacing the row of the same open id. */
    public void saveLogin(String table, ContentValues values) {
        // The stamp is written into the caller's ContentValues, so that object is changed by the
        // call.
        values.put("update_time", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the row with the same open_id and inserts the new one, so any
        // column not in values becomes null rather than keeping its old value.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The person info kept with a saved login, or null. */
    public UserInnerPersonInfo readPersonInfoByOpenId(String table, String openId) {
        try (Cursor c = getReadableDatabase().query(table, new String[]{"open_id", "nick_name"}, "open_id = ?",
                new String[]{openId == null ? "" : openId}, null, null, null)) {
            // Only the first match is read, and the third field is always empty;
            // try-with-resources closes the cursor on both paths.
            return c.moveToFirst() ? new UserInnerPersonInfo(c.getString(0), c.getString(1), "") : null;
        }
    }
}
