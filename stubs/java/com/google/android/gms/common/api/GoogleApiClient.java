// Stand-in for Google Play services' GoogleApiClient (no Play services here): connecting needs only the device's
// location service; onConnected is reported on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls onConnectionSuspended, while the library calls it when the
         * connection to Play services is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { failedListeners.add(l); return this; }

        public Builder addApi(Api api) { apis.add(api); return this; }

        /**
         * No check is made here, whereas the library's build throws when no Api was added.
         */
        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }

    private final Context context;
    private final Builder b;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;
    private final Runnable onConnect = new Runnable() {
        public void run() {
            if (context.getSystemService(Context.LOCATION_SERVICE) == null) {
                for (OnConnectionFailedListener l : b.failedListeners) l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                return;
            }
            connected = true;
            for (ConnectionCallbacks c : b.callbacks) c.onConnected(null);
        }
    };

    private GoogleApiClient(Builder b) {
        this.b = b;
        context = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
    }

    public Context getContext() { return context; }

    public void connect() {
        if (!connected) { main.removeCallbacks(onConnect); main.post(onConnect); }
    }

    public void disconnect() {
        main.removeCallbacks(onConnect);
        connected = false;
        for (Api api : b.apis) api.onDisconnect(this);
    }
}
