// Stand-in for Firebase's RemoteMessage (not served by any registry), read from the extras of the intent that
// starts FirebaseMessagingService: "from", "body" (or "gcm.notification.body"), every other String extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final class Notification {
        private final String body;

        private Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        String body = extras.getString("body", extras.getString("gcm.notification.body"));
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            Object v = extras.get(key);
            if (v instanceof String && !key.equals("from") && !key.equals("body") && !key.equals("gcm.notification.body"))
                data.put(key, (String) v);
        }
    }

    public String getFrom() { return from; }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }
}
