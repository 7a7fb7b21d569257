package com.cs.biodyapp;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cs.biodyapp.billing.BillingManager;
import com.cs.biodyapp.billing.IabHelper;
import com.cs.biodyapp.billing.IabResult;
import com.cs.biodyapp.billing.Purchase;
import com.cs.biodyapp.promotions.Premium;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.AnalyticsApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules premium, billing and the promotions rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class PremiumRulesTest {

    private static final String PREMIUM = "moon_and_garden_premium_upgrade";
    private AnalyticsApp app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.FRANCE);
        StubServer.start();
        app = (AnalyticsApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A launch behind the dates check's dummy layout: the billing of BaseActivity still sets up. */
    private static OptionCropSelectionFragment launch() {
        return Robolectric.buildActivity(OptionCropSelectionFragment.class).setup().get();
    }

    private static String purchase(BillingManager billing, IabResult result, Purchase purchase) {
        IabHelper.answerNextPurchaseForTest(result, purchase);
        billing.launchPurchase();
        shadowOf(getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        return Screens.texts(shown.getWindow().getDecorView()).toString();
    }

    /** The purchase listener: a failure and the cancel code -1005 are reported apart; a success sets premium. */
    @Test
    public void purchaseResultsAreReportedAndASuccessSetsPremium() {
        OptionCropSelectionFragment a = launch();
        BillingManager billing = a.getBillingManager();
        IabResult failure = new IabResult(6, "Erreur du magasin");
        assertTrue(purchase(billing, failure, null).contains(a.getString(R.string.in_app_failed, failure)));
        assertTrue(purchase(billing, new IabResult(-1005, "Annulé"), null).contains(a.getString(R.string.in_app_canceled)));
        assertFalse(Premium.isPremium());
        purchase(billing, new IabResult(0, "OK"), new Purchase("inapp", PREMIUM));
        assertTrue(Premium.isPremium());
    }

    /** Premium is kept when the app starts again; each launch's inventory then keeps it or, without the purchase, drops it. */
    @Test
    public void premiumIsKeptAcrossRestartsAsTheStoreReportsIt() throws Exception {
        Premium.setPremium(true, false, app);
        Field state = Premium.PremiumState.class.getDeclaredField("premium");
        state.setAccessible(true);
        state.setBoolean(null, false); // the process ends
        app.onCreate();
        assertTrue(Premium.isPremium());

        IabHelper.addPurchaseForTest(new Purchase("inapp", PREMIUM));
        launch();
        assertTrue(Premium.isPremium());
        launch();
        assertFalse(Premium.isPremium());
        app.onCreate();
        assertFalse(Premium.isPremium());
    }

    /**
     * Rate dialog every 7th launch, buy dialog every 10th; the month interstitial from the 6th launch, the day one
     * from the 10th day opened; their counters reset only after an ad shows, which never happens here.
     */
    @Test
    public void countersCountToTheirThresholds() throws Exception {
        prefs.edit().putInt("pref_key_rate_dialog_counter", 5).putInt("pref_key_buy_dialog_counter", 8)
                .putInt("pref_key_interstitial_ads_month_counter", 4).putInt("pref_key_interstitial_ads_day_counter", 8).commit();
        OptionCropSelectionFragment a = BehindCheck.start();
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the dates dialog only
        assertEquals("6 9 5", counters("rate_dialog", "buy_dialog", "interstitial_ads_month"));
        for (int day = 15; day <= 16; day++) {
            PremiumJobsTest.openDay(a, day);
            assertEquals("9", counters("interstitial_ads_day"));
            a.showHome();
        }
        // the tenth day's interstitial stops polling when the day screen goes
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());

        BehindCheck.start();
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) shown.addAll(Screens.texts(dialog.getWindow().getDecorView()));
        assertTrue(shown.contains(a.getString(R.string.rate_dialog_title)) && shown.contains(a.getString(R.string.buy_dialog_title)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25)); // the interstitials poll and never load
        assertEquals("0 0 5 9", counters("rate_dialog", "buy_dialog", "interstitial_ads_month", "interstitial_ads_day"));
    }

    private String counters(String... names) {
        StringBuilder values = new StringBuilder();
        for (String name : names) values.append(values.length() > 0 ? " " : "").append(prefs.getInt("pref_key_" + name + "_counter", -1));
        return values.toString();
    }
}
