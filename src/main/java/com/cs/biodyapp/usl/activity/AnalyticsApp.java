/*
 * Keeps the single application object in a static field so code without a context can reach it,
 * and on first use builds one Volley queue and one analytics tracker, each under the object's
 * lock.
 */
package com.cs.biodyapp.usl.activity;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cs.biodyapp.promotions.Premium;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: one Volley queue for every request and the analytics tracker. Premium's kept
 * state is read when it starts.
 */
public class AnalyticsApp extends Application {

    public enum TrackerId { APP_TRACKER }

    private static AnalyticsApp instance;

    private RequestQueue requestQueue;

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance and getAppContext return null.
        instance = this;
        // Loaded here so Premium.isPremium answers from the stored flag before any activity
        // starts.
        Premium.load(this);
    }

    public static AnalyticsApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public synchronized void addToRequestQueue(Request<?> request) {
        // Built on the first request; synchronized keeps two threads from making two queues.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /** APP_TRACKER is the only tracker. */
    public synchronized Tracker getTracker(TrackerId trackerId) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return tracker;
    }
}
