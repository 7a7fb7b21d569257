package com.cs.biodyapp.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.cs.biodyapp.alarm.MyReceiver;
import com.cs.biodyapp.calendar.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manages the SQLite database storage of alarms
 */
public final class AlarmStore {
    /**
     * Load all alarms from the database
     * @param context application context
     * @return a list of alarms
     */
    public static ArrayList<Alarm> loadAlarms(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAlarmDatabase(context);
        ArrayList<Alarm> alarms = new ArrayList<>();

        // Rows are ordered by the date column, so the returned list follows the stored date order.
        Cursor cursor = db.query("alarms", new String[] {
                "alarm_id",
                "date",
                "time",
                "message",
        }, null, null, null, null, "date");
        // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_id"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            alarms.add(new Alarm(id, date, time, message));
            cursor.moveToNext();
        }
        cursor.close();
        return alarms;
    }

    /**
     * Cancel the alarm with the given id from both the database and Android alarm manager.
     * @param context context
     * @param id id of the alarm to cancel
     */
    public static void cancelAlarm(Context context, int id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAlarmWritableDatabase(context);
        // Only rows whose alarm_id equals id are removed. An unknown id deletes nothing.
        db.delete("alarms", "alarm_id=" + id, null);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyReceiver.class);
        // The request code is the alarm id. The PendingIntent therefore matches the scheduled one
        // only if that one was created with the same id and an equivalent Intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        manager.cancel(pendingIntent);
    }

    /**
     * Add an alarm to the database.
     * @param context context
     * @param alarm the alarm to add
     */
    public static void addAlarm(Context context, Alarm alarm) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAlarmWritableDatabase(context);
        ContentValues values = new ContentValues();
        values.put("alarm_id", alarm.id);
        values.put("date", alarm.date);
        values.put("time", alarm.time);
        values.put("message", alarm.message);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is not
        // passed back to the caller.
        db.insert("alarms", null, values);
    }

    /**
     * Check if an alarm is active on the specified date.
     * @param context context
     * @param date any date
     * @return true if an alarm is active on this date
     */
    public static boolean hasAlarmOn(Context context, CalendarDay date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getAlarmDatabase(context);
        ArrayList<Alarm> alarms = new ArrayList<>();

        // query the database to find out if there is an alarm on this date
        int decimal_date = date.day() + 100 * (date.month()) + 10000 * date.year();
        // ReminderDialog stores the date as its button shows it, in the device's long date format
        Calendar day = Calendar.getInstance();
        day.set(date.year(), date.month(), date.day());
        String selection = "date = ? OR date = ?";
        Cursor cursor = db.query("alarms", new String[]{
                "alarm_id",
        }, selection, new String[]{DateFormat.getLongDateFormat(context).format(day.getTime()), String.valueOf(decimal_date)}, null, null, null);

        // Returns true as soon as one row matches. The cursor is closed on both paths.
        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            // there is an alarm
            cursor.close();
            return true;
        } else {
            // no alarm
            cursor.close();
            return false;
        }
    }
}
