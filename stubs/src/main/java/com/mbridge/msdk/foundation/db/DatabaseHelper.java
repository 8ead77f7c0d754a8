// Stand-in for the ad SDK's database: the campaign and report tables.
package com.mbridge.msdk.foundation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private final Context app;

    private DatabaseHelper(Context app) {
        super(app, "mbridge.db", null, 1);
        this.app = app;
    }

    /** One helper per application context (the old one is closed when the application is recreated). */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE campaign (id TEXT, tab INTEGER, type INTEGER, unit_id TEXT, level INTEGER,"
                + " cache_type INTEGER, ts INTEGER, UNIQUE (id, unit_id, cache_type))");
        db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
