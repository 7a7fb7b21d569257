package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PerigeeQuery {

    /**
     * Retrieve the perigee from the database in the specified period of time.
     *
     * @param context  the context to use to access the database
     * @param epoch    the start time, in seconds
     * @param epochEnd the end time, in seconds
     * @return the time, in seconds, of the required Perigee, or 0 if none is found
     */
    public static long findPerigee(Context context, long epoch, long epochEnd) {
        // Create and initialize database
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        // Perform query
        String[] columns = new String[]{"epoch"};
        // Both ends of the range are inclusive. With no ORDER BY, when several perigees match, the
        // one returned is whichever SQLite yields first.
        Cursor cursor = db.query("perigees", columns, "epoch >= " + epoch + " AND epoch <= "
                        + epochEnd, null,null, null, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long result = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            cursor.close();
            return result;
        } else {
            cursor.close();
            // 0 stands for "not found".
            return 0;
        }
    }

}
