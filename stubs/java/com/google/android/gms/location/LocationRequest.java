// Stand-in for Google Play services' LocationRequest (no Play services here): the parameters of location updates.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    long interval = 3600000L, fastestInterval = 600000L;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private LocationRequest() {}

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
}
