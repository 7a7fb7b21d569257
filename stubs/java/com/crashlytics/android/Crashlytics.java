// Stand-in for Crashlytics crash reporting (not served by any registry): reports go to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() { return INSTANCE; }

    public static void logException(Throwable t) { Log.e("Crashlytics", "Non-fatal exception", t); }

    public static void setString(String key, String value) { Log.i("Crashlytics", key + " = " + value); }

    /** A forced crash report: throws. */
    public void crash() { throw new RuntimeException("Forced crash (Crashlytics.crash())"); }
}
