package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static lookup of the house in effect at a given time.
 */
public final class HouseQuery {

    /**
     * Retrieve the house at the specified time from the database. This methods finds the
     * house immediately prior to the specified time.
     *
     * @param context the context to use to access the database
     * @param epoch   the time, in seconds
     * @return the house record, or null if none is found
     */
    public static HouseRecord findHouse(Context context, long epoch) {
        // Create and initialize database
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        // Perform query
        String[] columns = new String[]{"epoch", "house"};
        // The strict less-than excludes a row at exactly epoch. Because only earlier rows remain,
        // the nearest one is the latest before epoch.
        Cursor cursor = db.query("houses", columns, "epoch < " + epoch,
                null,null,null, "ABS(epoch - " + epoch +")", "1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long result = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            String res = cursor.getString(cursor.getColumnIndexOrThrow("house"));
            cursor.close();
            return new HouseRecord(result, res);
        } else {
            cursor.close();
            return null;
        }
    }

}
