// Stand-in for the ad SDK's campaign table access: rows per unit id, cache level (1, 2) and cache type.
package com.mbridge.msdk.foundation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.List;

/** The stand-in keeps no request ids, so the withRequestId flags leave the matched rows as they are. */
public final class CampaignDao {
    private static CampaignDao instance;
    private final DatabaseHelper helper;

    private CampaignDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized CampaignDao getInstance(DatabaseHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new CampaignDao(helper);
        }
        return instance;
    }

    /** Stores the campaign at its cache level, stamped now; it replaces the row of the same id, unit and cache type. */
    public void insertCampaign(CampaignEx campaign, String unitId, int cacheType) {
        ContentValues values = new ContentValues();
        values.put("id", campaign.getId());
        values.put("tab", campaign.getTab());
        values.put("type", campaign.getType());
        values.put("unit_id", unitId);
        values.put("level", campaign.getCacheLevel());
        values.put("cache_type", cacheType);
        values.put("ts", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("campaign", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The first num campaigns (all for 0) in store order, or null when there are none. */
    public List<CampaignEx> queryCampaigns(String unitId, int num, int level, int cacheType) {
        List<CampaignEx> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("campaign", new String[]{"id", "tab", "type", "level", "ts"},
                "unit_id = ? AND level = ? AND cache_type = ?", args(unitId, level, cacheType), null, null, "rowid",
                num > 0 ? String.valueOf(num) : null)) {
            while (c.moveToNext()) {
                CampaignEx campaign = new CampaignEx(c.getString(0), c.getInt(1), c.getInt(2));
                campaign.setCacheLevel(c.getInt(3));
                campaign.setTimestamp(c.getLong(4));
                list.add(campaign);
            }
        }
        return list.isEmpty() ? null : list;
    }

    public boolean exists(String id, int tab, String unitId, int level, int type, boolean withRequestId) {
        try (Cursor c = helper.getReadableDatabase().query("campaign", new String[]{"id"},
                "id = ? AND tab = ? AND unit_id = ? AND level = ? AND type = ?", args(id, tab, unitId, level, type),
                null, null, null)) {
            return c.moveToFirst();
        }
    }

    /** Stamps a stored campaign with the current time, as storing it again would. */
    public void updateCampaign(String id, String unitId, int level, int cacheType, boolean withRequestId) {
        ContentValues values = new ContentValues();
        values.put("ts", System.currentTimeMillis());
        helper.getWritableDatabase().update("campaign", values, "id = ? AND unit_id = ? AND level = ? AND cache_type = ?",
                args(id, unitId, level, cacheType));
    }

    public void clearCampaigns(String unitId, int level, int cacheType, boolean withRequestId) {
        deleteCampaigns(unitId, level, cacheType);
    }

    public void deleteCampaigns(String unitId, int level, int cacheType) {
        helper.getWritableDatabase().delete("campaign", "unit_id = ? AND level = ? AND cache_type = ?",
                args(unitId, level, cacheType));
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
