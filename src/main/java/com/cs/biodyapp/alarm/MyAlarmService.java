/*
 * Started by MyReceiver with a reminder message, this service posts one notification showing that
 * message under the app name, then stops itself. It offers no binding. Each start runs
 * showNotification once and ends with stopSelf, so the service does not stay running between
 * alarms.
 */
package com.cs.biodyapp.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;

import fr.jocs.biodyapppremium.R;

import java.util.Random;

public class MyAlarmService extends Service {

	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		String message = intent.getStringExtra("NOTIFICATION_DATA");
		showNotification(message);

		// Stops as soon as the notification is posted, since the service has no other work to do.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showNotification(String message) {
		String title = getString(R.string.app_name);
		Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		Intent targetIntent = new Intent(getApplicationContext(), OptionCropSelectionFragment.class);
		// Request code 0 with FLAG_UPDATE_CURRENT: every notification shares one PendingIntent
		// that opens OptionCropSelectionFragment.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
		        .setWhen(System.currentTimeMillis()).setContentText(message).setContentTitle(title)
		        .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setTicker(title)
		        .setLargeIcon(picture)
		        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
		        .setContentIntent(pendingIntent);

		Notification notification = builder.build();

		Random random = new Random();
		// nextInt(8999) gives 0 to 8998, so the id falls in 1000 to 9998. A fresh random id lets
		// each reminder appear as its own notification instead of replacing the previous one,
		// unless two draws happen to match.
		int notificationID = random.nextInt(9999 - 1000) + 1000;
		notificationManager.notify(notificationID, notification);
	}

}
