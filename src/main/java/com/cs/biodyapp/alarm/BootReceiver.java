package com.cs.biodyapp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class BootReceiver extends BroadcastReceiver {

	private PendingIntent alarmIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Alarms set through AlarmManager are cleared on reboot, so the saved reminders are
		// scheduled again when boot completes.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			Set<String> set = preferences.getStringSet("idDate_set", new HashSet<String>());
			if (set != null) {
				Calendar c = Calendar.getInstance();
				// each entry holds the date, a space and the notification text
				for (String row : set) {
					int index = row.indexOf(' ');
					String sDate = row.substring(0, index);
					// The message starts at the separator itself, so it keeps the leading space.
					String message = row.substring(index);
					Calendar calendar = parseDate(sDate, context);
					scheduleAlarm(calendar, context, message);
				}
			}
		}
	}

	/**
	 * Parses with the device's short date pattern. If parsing fails, the error is logged and the
	 * current time is returned.
	 */
	private Calendar parseDate(String sDate, Context context) {
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);
		String localizedPattern = dateFormat.toLocalizedPattern();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(localizedPattern);
		Date date = new Date();
		Calendar nowCall = Calendar.getInstance();
		try {
			date = simpleDateFormat.parse(sDate);
			nowCall.setTime(date);
		} catch (ParseException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return nowCall;
	}

	private void scheduleAlarm(Calendar calendar, Context context, String message) {
		// The request code is the day of year. Entries on the same day of year match one
		// PendingIntent, and setting it again replaces the earlier alarm.
		int alarmId = calendar.get(Calendar.DAY_OF_YEAR);
		Intent myIntent = new Intent(context, MyReceiver.class);
		myIntent.putExtra("NOTIFICATION_DATA", message);
		alarmIntent = PendingIntent.getBroadcast(context, alarmId, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}
}
