package com.cs.biodyapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.biodyapp.daily.MoonPhase;

/**
 * Static queries on the moon_phases table of the astro database. All times are in seconds.
 */
public final class MoonPhaseQuery {

    /**
     * Retrieve the next New Moon from the database at or after the specified time.
     *
     * @param context the context to use to access the database
     * @param epoch   the time, in seconds
     * @return the time, in seconds, of the next New Moon, or 0 if none is found
     */
    public static long findNextNewMoon(Context context, long epoch) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);
        return findNextPhase(db, epoch, MoonPhase.NEW);
    }


    /**
     * Retrieve the next Full Moon from the database at or after the specified time.
     *
     * @param context the context to use to access the database
     * @param epoch   the time, in seconds
     * @return the time, in seconds, of the next Full Moon, or 0 if none is found
     */
    public static long findNextFullMoon(Context context, long epoch) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);
        return findNextPhase(db, epoch, MoonPhase.FULL);
    }

    private static long findNextPhase(SQLiteDatabase db, long epoch, MoonPhase phase) {
        String[] columns = new String[]{"epoch"};
        // The phase is matched by its enum text, which must equal the text stored in the phase
        // column.
        String where = "epoch >= " + epoch + " AND phase = '" + phase.toString() + "'";
        // Every candidate row is at or after epoch, so the nearest one is the earliest, including
        // a row at exactly epoch.
        Cursor cursor = db.query("moon_phases", columns, where,
                null, null, null, "ABS(epoch - " + epoch +")", "1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long result = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Returns the phase of the latest event strictly before epoch, or null when there is none.
     */
    private static MoonPhase findPhaseBefore(SQLiteDatabase db, long epoch){
        String[] columns = new String[]{"epoch", "phase"};
        String where = "epoch < " + epoch;
        Cursor cursor = db.query("moon_phases", columns, where,
                null, null, null, "ABS(epoch - " + epoch +")", "1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            MoonPhase result = MoonPhase.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("phase")));
            cursor.close();
            return result;
        } else {
            cursor.close();
            return null;
        }
    }

    public static MoonPhase getPhaseAt(Context context, long startEpoch, long endEpoch) {
        MoonPhase startPhase, endPhase;

        // Create and initialize database
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        startPhase = findPhaseBefore(db, startEpoch);
        endPhase = findPhaseBefore(db, endEpoch);
        // When both ends follow the same phase event, no event falls in the range, so the phase in
        // between is returned. For example, NEW before both ends gives WAXING_CRESCENT. Otherwise,
        // a start before the first stored event included, the later event is returned.
        if (endPhase.equals(startPhase)) {
            switch (endPhase) {
                case NEW: return MoonPhase.WAXING_CRESCENT;
                case FIRST_QUARTER: return MoonPhase.WAXING_GIBOUS;
                case FULL: return MoonPhase.WANING_GIBBOUS;
                case LAST_QUARTER: return MoonPhase.WANING_CRESCENT;
                default: return null;
            }
        } else {
            return endPhase;
        }
    }

    public static double daysSinceNewMoon(Context context, long epoch) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAstroDatabase(context);

        String[] columns = new String[]{"epoch"};
        String where = "epoch <= " + epoch + " AND phase = '" + MoonPhase.NEW.toString() + "'";
        Cursor cursor = db.query("moon_phases", columns, where,
                null, null, null, "ABS(epoch - " + epoch +")", "1");
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long result = cursor.getLong(cursor.getColumnIndexOrThrow("epoch"));
            cursor.close();
            // Whole days only
            return (epoch - result) / (24 * 60 * 60);
        } else {
            cursor.close();
            // -1 means no New Moon at or before epoch is stored.
            return -1;
        }
    }

    public static double illumination(double daysSinceNewMoon) {
        // Cosine model over a 29.5-day cycle. Day 0 gives 0, day 7.375 gives 0.5, and day 14.75
        // gives 1.
        return (1 - Math.cos(2 * Math.PI * (daysSinceNewMoon / 29.5))) * .5;
    }

}
