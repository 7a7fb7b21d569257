// Stand-in for Google Analytics' tracker (not served by any registry): hits go to the device log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> hit) {
        Map<String, String> h = new HashMap<>(hit);
        if (screenName != null) h.put("screenName", screenName);
        Log.i("Analytics", trackingId + " hit " + h);
    }
}
