package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static lookup of a stored distance in the astro database.
 */
public final class DistanceQuery {

    /**
     * Retrieve from the database the distance stored nearest in time to the specified time.
     *
     * @param context the context to use to access the database
     * @param epoch   the time, in seconds
     * @return the stored distance divided by 1000, or 0 if none is found
     */
    public static double distanceAt(Context context, long epoch) {
        // Create and initialize database
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        // Perform query
        String[] columns = new String[]{"distance"};
        // Ordering by absolute difference with a limit of 1 picks the nearest row, whether it lies
        // before or after epoch.
        Cursor cursor = db.query("distances", columns, null, null,
                null, null, "ABS(epoch - " + epoch +")", "1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            double distance = cursor.getDouble(cursor.getColumnIndexOrThrow("distance"));
            cursor.close();
            // The result is the stored value scaled down by 1000. For example, a stored 384400000
            // returns 384400.0.
            return distance / 1000;
        } else {
            cursor.close();
            return 0;
        }
    }

}
