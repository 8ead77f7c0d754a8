// Stand-in for the ad SDK's report table access: report rows (one report line each) stored under a key.
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReportDao {
    private static ReportDao instance;
    private final DatabaseHelper helper;

    private ReportDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized ReportDao getInstance(DatabaseHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new ReportDao(helper);
        }
        return instance;
    }

    public void insert(String key, String data) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", data);
        helper.getWritableDatabase().insert("report", null, values);
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "report");
    }

    /** The rows' report lines for the key, in store order. */
    public List<String> queryByKey(String key) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("report", new String[]{"data"}, "key = ?",
                new String[]{key}, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }
}
