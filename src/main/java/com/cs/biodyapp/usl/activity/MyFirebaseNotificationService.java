package com.cs.biodyapp.usl.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.jocs.biodyapppremium.R;

/**
 * Turns every incoming push message into a single notification that opens OptionCropSelectionFragment.
 */
public class MyFirebaseNotificationService extends FirebaseMessagingService{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        String data = null;
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            // The data payload is shown as its toString() text, keys included.
            data = remoteMessage.getData().toString();
        }

        String text = null;
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            text = remoteMessage.getNotification().getBody();
            Log.d("MyFirebaseMsgService",  "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Prefer the notification body, fall back to the data payload.
        if(text != null)
            sendNotification(remoteMessage.getNotification().getBody());
        else sendNotification(data);


    }



    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, OptionCropSelectionFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is fixed, so each new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
