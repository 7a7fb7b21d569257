/*
 * Finds one apogee epoch inside an inclusive epoch range in the astronomical database, and returns
 * 0 when none falls in it.
 */
package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ApogeeStore {
    public static long findApogeeEpoch(Context context, long begin, long end) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);
        String selection = "epoch >= " + begin + " AND epoch <= " + end;
        Cursor cursor = db.query("apogees", new String[]{ "epoch"}, selection, null, null, null, null);
        // No ORDER BY is given, so when several rows match, the query does not fix which epoch is
        // read first.
        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            // there is an apogee
            long epoch = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            cursor.close();
            return epoch;
        } else {
            // no apogee
            cursor.close();
            return 0;
        }
    }
}
