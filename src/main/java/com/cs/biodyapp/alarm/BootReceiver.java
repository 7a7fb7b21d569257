package com.cs.biodyapp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.Alarm;
import com.cs.biodyapp.data.AlarmStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Alarms set through AlarmManager are cleared on reboot, so the saved reminders are
		// scheduled again when boot completes.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// each reminder still in the alarm store (ReminderDialog adds them; a deleted or fired
			// one is gone), at its date and time as the dialog's buttons showed them
			for (Alarm alarm : AlarmStore.loadAlarms(context)) {
				Calendar calendar = parseDate(alarm.date + " " + alarm.time, context);
				scheduleAlarm(calendar, context, alarm);
			}
		}
	}

	/**
	 * Parses with the device's long date pattern, a space and its time pattern. If parsing fails,
	 * the error is logged and the current time is returned.
	 */
	private Calendar parseDate(String sDate, Context context) {
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getLongDateFormat(context);
		String pattern = dateFormat.toPattern() + " " + ((SimpleDateFormat) DateFormat.getTimeFormat(context)).toPattern();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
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

	/**
	 * Schedules a reminder: ReminderDialog on save, and this receiver on boot. The request code
	 * and ALARM_ID are the alarm's id, so MyReceiver takes it out of the store when it fires and
	 * AlarmStore.cancelAlarm finds it; with FLAG_UPDATE_CURRENT a reminder with an equal id
	 * replaces the earlier alarm.
	 */
	public static void scheduleAlarm(Calendar calendar, Context context, Alarm alarm) {
		Intent myIntent = new Intent(context, MyReceiver.class);
		myIntent.putExtra("NOTIFICATION_DATA", alarm.message);
		myIntent.putExtra("ALARM_ID", alarm.id);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarm.id, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}
}
