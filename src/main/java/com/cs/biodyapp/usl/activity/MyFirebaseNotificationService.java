package com.cs.biodyapp.usl.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.aa;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c;

import fr.jocs.biodyapppremium.R;

/**
 * Turns every incoming push message into a single notification that opens MoonPhases.
 */
public class MyFirebaseNotificationService extends FirebaseMessagingService{

    @Override
    public void a(c remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.a());


        // Check if message contains a data payload.
        String data = null;
        if (remoteMessage.b().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.b());
            // The data payload is shown as its toString() text, keys included.
            data = remoteMessage.b().toString();
        }

        String text = null;
        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            text = remoteMessage.c().a();
            Log.d("MyFirebaseMsgService",  "Message Notification Body: " + remoteMessage.c().a());
        }

        // Prefer the notification body, fall back to the data payload.
        if(text != null)
            sendNotification(remoteMessage.c().a());
        else sendNotification(data);


    }



    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MoonPhases.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        aa.c notificationBuilder = new aa.c(this)
                .a(R.drawable.ic_launcher)
                .a(getString(R.string.app_name))
                .b(messageBody)
                .a(new aa.b().a(messageBody))
                .a(false)
                .c(Notification.PRIORITY_MAX)
                .a(defaultSoundUri)
                .a(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is fixed, so each new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.a());
    }

}
