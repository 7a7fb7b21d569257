// Stand-in for Google Play services' LocationServices (no Play services here): a device stand-in that does the work
// through android.location.LocationManager. Like the real one, it throws SecurityException without location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    private LocationServices() {}

    /** Updates requested through each client: the app's listener and the system listeners forwarding to it. */
    private static final Map<GoogleApiClient, Map<LocationListener, List<android.location.LocationListener>>> UPDATES = new HashMap<>();

    public static final Api API = new Api() {
        @Override
        protected void onDisconnect(GoogleApiClient client) {
            Map<LocationListener, List<android.location.LocationListener>> m = UPDATES.get(client);
            if (m != null)
                for (LocationListener l : new ArrayList<>(m.keySet())) FusedLocationApi.removeLocationUpdates(client, l);
        }
    };

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        // No check is made that the client is connected, whereas the library throws
        // IllegalStateException for a client not yet connected.
        private LocationManager manager(GoogleApiClient client) {
            Context c = client.getContext();
            if (c.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                    && c.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
            return (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = manager(client);
            Location newest = null;
            for (String p : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(p);
                // Picks the provider fix with the latest time, whereas the library returns its own
                // fused fix.
                if (l != null && (newest == null || l.getTime() > newest.getTime())) newest = l;
            }
            return newest;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager lm = manager(client);
            removeLocationUpdates(client, listener);
            List<android.location.LocationListener> forwards = new ArrayList<>();
            for (String p : lm.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(p)) continue;
                android.location.LocationListener f = new android.location.LocationListener() {
                    public void onLocationChanged(Location location) { listener.onLocationChanged(location); }
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    public void onProviderEnabled(String provider) {}
                    public void onProviderDisabled(String provider) {}
                };
                // Only the interval is passed on; priority and the fastest interval are ignored,
                // whereas the library applies both. Updates arrive on the main looper, while the
                // library delivers them on the calling thread's looper.
                lm.requestLocationUpdates(p, request.interval, 0f, f, Looper.getMainLooper());
                forwards.add(f);
            }
            Map<LocationListener, List<android.location.LocationListener>> m = UPDATES.get(client);
            if (m == null) UPDATES.put(client, m = new HashMap<>());
            m.put(listener, forwards);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Map<LocationListener, List<android.location.LocationListener>> m = UPDATES.get(client);
            List<android.location.LocationListener> forwards = m == null ? null : m.remove(listener);
            if (forwards == null) return;
            LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (android.location.LocationListener f : forwards) lm.removeUpdates(f);
            if (m.isEmpty()) UPDATES.remove(client);
        }
    };
}
