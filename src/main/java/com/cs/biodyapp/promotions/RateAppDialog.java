/*
 * Counts launches in the default preferences and, once every LAUNCHES calls, resets the count and
 * shows a yes/no dialog whose yes opens the app's own store listing, found by package name.
 */
package com.cs.biodyapp.promotions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import fr.jocs.biodyapppremium.R;

/** Asks now and then to rate the app; yes opens its store page. */
public class RateAppDialog {

    private static final String COUNTER = "pref_key_rate_dialog_counter";

    /** Launches between two requests. */
    private static final int LAUNCHES = 7;

    public static void maybeShowRateDialog(final Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as 0, so the first call gives 1; calls 1 to 6 only store the new
        // count, and the seventh reaches the dialog.
        int counter = preferences.getInt(COUNTER, 0) + 1;
        if (counter < LAUNCHES) {
            preferences.edit().putInt(COUNTER, counter).apply();
            return;
        }
        // Reset before the dialog shows, so the next request comes seven calls later whatever the
        // user answers, or if the dialog is dismissed.
        preferences.edit().putInt(COUNTER, 0).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
