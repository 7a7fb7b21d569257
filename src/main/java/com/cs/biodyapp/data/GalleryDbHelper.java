/*
 * Creates gallery.db at version 1 with a labels table seeded with default labels and an empty
 * photos table; any upgrade drops both tables and recreates them.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite helper and database schema for the gallery database, which holds labels and photos.
 */
public class GalleryDbHelper extends SQLiteOpenHelper {
    private Context context;

    public GalleryDbHelper(Context context) {
        super(context, "gallery.db", null, 1);

        // Kept so that onCreate can read the default label strings from resources.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE labels (id INTEGER PRIMARY KEY,label TEXT )");
        ArrayList<String> labelStatements = GalleryDefaults.buildDefaultLabelStatements(context);
        String[] sqlQueries = labelStatements.toArray(new String[labelStatements.size()]);
        // The default labels are inserted before photos exists; each label's id is its position in
        // the resource array.
        for(String sql: sqlQueries) {
                db.execSQL(sql);
        }
        String sql = "CREATE TABLE photos (id INTEGER PRIMARY KEY,date INTEGER NOT NULL," +
                "file INTEGER NOT NULL,description TEXT,label TEXT )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping photos discards every stored photo row, and image files on storage are left as
        // they are.
        db.execSQL("DROP TABLE IF EXISTS labels");
        db.execSQL("DROP TABLE IF EXISTS photos");
        onCreate(db);
    }
}
