// Stand-in for Firebase's FirebaseInstanceIdService (not served by any registry): a start delivers onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onTokenRefresh() {}
}
