/*
 * Opens the packaged alarms.db at schema version 2 and, when an older copy is upgraded, rebuilds
 * the alarms table so it gains a time column and its dates are cast to TEXT.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * SQLite helper for the alarm database. Upgrades the schema if necessary.
 */
class AlarmDbHelper extends SQLiteAssetHelper {
    AlarmDbHelper(Context context) {
        // SQLiteAssetHelper calls onUpgrade below when the stored database reports a lower version
        // than this one.
        super(context, "alarms.db", null, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion <= 2) {
            // add missing time field
            db.execSQL("ALTER TABLE alarms ADD COLUMN time BLOB DEFAULT '0000'");

            // change type of date field to TEXT
            String table = "alarms";
            String newTableName = table + "_temp";
            String query = "CREATE TABLE " + newTableName + " ("
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, "
                    + "date" + " BLOB NOT NULL, "
                    + "time" + " BLOB NOT NULL DEFAULT '0000', "
                    + "alarm_id" + " TEXT NOT NULL, "
                    + "message" + " TEXT)";

            db.execSQL(query);

            // copy table data
            query = "INSERT INTO " + newTableName + " ("
                    + "date"
                    + "," + "alarm_id"
                    + "," + "message"
                    + ") SELECT CAST(" + "date" + " AS TEXT)"
                    + "," + "alarm_id"
                    + "," + "message"
                    + " FROM " + table;

            // Only date, alarm_id and message are copied, so each row gets a fresh id from
            // AUTOINCREMENT and its time takes the default '0000'.
            db.execSQL(query);
            // The old table is dropped only after the copy succeeds, and the temporary table then
            // takes its name so queries on alarms keep working.
            db.execSQL("DROP TABLE " + table);
            db.execSQL("ALTER TABLE " + newTableName + " RENAME TO " + table);
        }
    }
}
