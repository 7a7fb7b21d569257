package com.cs.biodyapp.promotions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cs.biodyapp.billing.BillingManager;

import fr.jocs.biodyapppremium.R;

/** Offers the premium upgrade; yes starts the purchase. */
public class BuyAppDialog {

    private static final String COUNTER = "pref_key_buy_dialog_counter";

    /** Launches between two offers at start-up. */
    private static final int LAUNCHES = 10;

    /**
     * Shows the offer and keeps launchCount as the launch counter (0 starts the count again). With
     * no billing manager, yes does nothing.
     */
    public static void showBuyDialog(Activity activity, SharedPreferences.Editor editor, int launchCount, final BillingManager billing) {
        editor.putInt(COUNTER, launchCount).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.buy_dialog_title)
                .setMessage(R.string.buy_dialog_message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (billing != null) billing.launchPurchase();
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /** Counts the launch and shows the offer every LAUNCHES launches. */
    public static void maybeShowBuyDialog(Activity activity, BillingManager billing) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int counter = preferences.getInt(COUNTER, 0) + 1;
        if (counter >= LAUNCHES) {
            showBuyDialog(activity, preferences.edit(), 0, billing);
        } else {
            preferences.edit().putInt(COUNTER, counter).apply();
        }
    }
}
