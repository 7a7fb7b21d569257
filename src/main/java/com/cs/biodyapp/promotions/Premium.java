package com.cs.biodyapp.promotions;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The premium upgrade, kept in the default preferences. Only a purchase result (BillingManager) or
 * a test's own call sets it.
 */
public class Premium {

    private static final String KEY = "pref_key_premium";

    /** The second flag is passed false by every caller and is not used. */
    public static void setPremium(boolean premium, boolean unused, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY, premium).apply();
        PremiumState.premium = premium;
    }

    /** Reads the kept state again; AnalyticsApp calls it when the application starts. */
    public static void load(Context context) {
        PremiumState.premium = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false);
    }

    public static boolean isPremium() {
        return PremiumState.isPremium();
    }

    /** The last known state, readable without a context. */
    public static class PremiumState {
        private static boolean premium;

        public static boolean isPremium() {
            return premium;
        }
    }
}
