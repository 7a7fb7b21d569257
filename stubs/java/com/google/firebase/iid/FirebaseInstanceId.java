// Stand-in for Firebase Instance ID (not served by any registry): the token is an id made once at random and kept
// in the application's SharedPreferences. The context comes from FirebaseInstanceIdService.onCreate.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    static Context appContext;

    private FirebaseInstanceId() {}

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /** The token, or null while no context is known yet. */
    public synchronized String getToken() {
        if (appContext == null) return null;
        SharedPreferences prefs = appContext.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
