/*
 * Process-wide singleton that lazily builds one helper per database (astronomy, alarms, gallery)
 * and hands out that helper's database. Each helper is created on the first call and reused
 * afterwards, so it keeps the context passed on that first call.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DatabaseManager instance = new DatabaseManager();
    private AstroDbHelper astroHelper = null;
    private AlarmDbHelper alarmHelper = null;
    private GalleryDbHelper galleryHelper = null;
    private GardenDatabase cachedHelper = null;

    private DatabaseManager() {}

    public static DatabaseManager getInstance() {
        return instance;
    }

    public SQLiteDatabase getAstroDatabase(Context context) {
        if(astroHelper == null) {
            astroHelper = new AstroDbHelper(context);
        }
        // Every getter, including those without Writable in the name, returns getWritableDatabase,
        // so both alarm getters return the same database, and so do both gallery getters.
        return astroHelper.getWritableDatabase();
    }

    public SQLiteDatabase getAlarmDatabase(Context context) {
        if(alarmHelper == null) {
            alarmHelper = new AlarmDbHelper(context);
        }
        return alarmHelper.getWritableDatabase();
    }

    public SQLiteDatabase getAlarmWritableDatabase(Context context) {
        if(alarmHelper == null) {
            alarmHelper = new AlarmDbHelper(context);
        }
        return alarmHelper.getWritableDatabase();
    }

    public SQLiteDatabase getGalleryDatabase(Context context) {
        if(galleryHelper == null) {
            galleryHelper = new GalleryDbHelper(context);
        }
        return galleryHelper.getWritableDatabase();
    }

    public SQLiteDatabase getGalleryWritableDatabase(Context context) {
        if(galleryHelper == null) {
            galleryHelper = new GalleryDbHelper(context);
        }
        return galleryHelper.getWritableDatabase();
    }
}
