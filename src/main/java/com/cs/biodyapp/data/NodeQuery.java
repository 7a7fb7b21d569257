package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class NodeQuery {

    /**
     * Retrieve the ascending or descending node from the database in the specified period of time.
     *
     * @param context  the context to use to access the database
     * @param epoch    the start time, in seconds
     * @param epochEnd the end time, in seconds
     * @param ascending TRUE to get the ascending node, otherwise false
     * @return the time, in seconds, of the required node, or 0 if none is found
     */
    public static long findNode(Context context, long epoch, long epochEnd, boolean ascending) {
        // Create and initialize database
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        // Perform query
        String[] columns = new String[]{"epoch"};
        // Both ends of the range are inclusive, and the ascending column is matched against 1 or
        // 0. With no ORDER BY, when several rows match, the one returned is whichever SQLite
        // yields first.
        Cursor cursor = db.query("nodes", columns, "epoch >= " + epoch + " AND epoch <= "
                 + epochEnd + " AND ascending = " + (ascending ? "1" : "0"),
                null,null, null, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long result = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            cursor.close();
            return result;
        } else {
            cursor.close();
            // 0 stands for "not found", so a node at time 0 cannot be told apart from no node.
            return 0;
        }
    }

}
