/*
 * Runs the SDK's start-up when the provider is created, times the YSDKSystem.init call and queues
 * that time as a stat in a static list. onCreate and reportStatList share the list and touch it
 * only while holding its lock. reportStatList takes a copy, clears the list and then sends each
 * stat through StatHelper outside the lock. The data methods return null or 0.
 */
package com.tencent.ysdk.framework;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the SDK when the app's process starts (declared in the manifest). It serves no data. The stats it
 * takes before the stat module can send are kept until reportStatList() sends them.
 */
public class YSDKInitProvider extends ContentProvider {
    /**
     * Shared by onCreate and reportStatList. Every access synchronises on this list.
     */
    private static final List<Stat> sStatList = new ArrayList<Stat>();

    /**
     * One queued stat: its event name, its parameters, and the wall-clock milliseconds at which
     * the measured step began.
     */
    private static class Stat {
        final String name;
        final Map<String, String> params;
        final long time;

        Stat(String name, Map<String, String> params, long time) {
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }

    @Override
    public boolean onCreate() {
        long start = System.currentTimeMillis();
        // The cast assumes the application context is the app's Application object, which is what
        // YSDKSystem.init takes.
        Application application = (Application) getContext().getApplicationContext();
        YSDKSystem.getInstance().init(application, new LoadedPluginInfo(application));
        Map<String, String> params = new HashMap<String, String>();
        // This is the milliseconds that init took. For example, a start of 1000 and a current time
        // of 1250 give "250".
        params.put("init_time", String.valueOf(System.currentTimeMillis() - start));
        synchronized (sStatList) {
            sStatList.add(new Stat("YSDK_Provider_Init", params, start));
        }
        // Returning true tells Android the provider loaded.
        return true;
    }

    /**
     * Sends the kept stats and empties the list.
     */
    public static void reportStatList() {
        List<Stat> stats;
        synchronized (sStatList) {
            // Copying and clearing under the lock means a stat added while the sends run lands in
            // the emptied list and waits for the next call.
            stats = new ArrayList<Stat>(sStatList);
            sStatList.clear();
        }
        for (Stat stat : stats) {
            // Each stat is sent with the time it recorded, not the time of sending.
            StatHelper.reportApiEventWithDeviceInfo(stat.name, 0, "init provider", stat.params, stat.time, true);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
