/*
 * Receives the alarm broadcast set up by BootReceiver.scheduleAlarm. It forwards the reminder text
 * to MyAlarmService, removes the fired alarm from the store, and refreshes the calendar and
 * reminder screens; any exception along the way is logged, not rethrown.
 */
package com.cs.biodyapp.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.AlarmStore;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.ui.fragment.ReminderFragment;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Intent serviceIntent = new Intent(context, MyAlarmService.class);
			String message = intent.getStringExtra("NOTIFICATION_DATA");
			int id = intent.getIntExtra("ALARM_ID", 0);
			if (message != null) {
				serviceIntent.putExtra("NOTIFICATION_DATA", message);
				context.startService(serviceIntent);
			}
			// ALARM_ID defaults to 0 when it is missing, so an id of 0 is never cancelled.
			if (id != 0) {
				AlarmStore.cancelAlarm(context, id);
			}
			OptionCropSelectionFragment.getInstance().refreshCalendar();
			ReminderFragment.getInstance().reloadList();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
