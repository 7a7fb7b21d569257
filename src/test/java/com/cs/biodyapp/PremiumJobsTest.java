/*
 * Runs premium flows against the main activity reached through BehindCheck.start, with StubServer
 * started and a French locale. One test covers the buy dialog raised by a preset launch counter
 * and the store's refusal of the purchase. Another covers the photo and garden limits before and
 * after Premium.setPremium. The others cover the rate dialog leading to a store view intent, and
 * banner visibility and interstitial counters without premium. Launch counters live in the default
 * shared preferences, so tests preset them before launching to land on a threshold.
 * PremiumRulesTest reuses openDay to open a March 2016 day the same way.
 */
package com.cs.biodyapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cs.biodyapp.data.GardenDatabase;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.promotions.Premium;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.gallery.GallerySearchResultsActivity;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 22: premium and billing, the rate dialog, the ads; runs begin behind the dates check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class PremiumJobsTest {

    /**
     * The application context, set fresh in setUp for each test.
     */
    private Context app;
    /**
     * The default preferences, which hold the launch and ad counters preset and read below.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.FRANCE);
        // The server is started before any activity is built, since every test here launches one.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Texts are read from the whole decor view, so title, message and button labels all appear in
     * one list.
     */
    static List<String> texts(Dialog dialog) {
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    /** Taps a day of March 2016 in the calendar, as a user does to open the day tabs. */
    static void openDay(OptionCropSelectionFragment activity, int day) throws Exception {
        // The calendar is moved to March 2016 first, so the wanted day is in the shown month.
        BehindCheck.moveTo(activity, 2016, 3);
        CaldroidFragment calendar = activity.getCalendarView();
        // The calendar keeps four month fragments indexed by pager position modulo 4. The current
        // item picks the one on screen; for example, item 1001 maps to fragment 1.
        GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Only cells tagged with an Integer are considered, and the text check picks the one
            // showing the day number.
            if (cell.getTag() instanceof Integer && Screens.texts(cell).contains(String.valueOf(day))) {
                // performItemClick runs the grid's item listener, just as a tap would.
                grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
                BehindCheck.idle(1000);
                return;
            }
        }
        // The test fails when no cell shows the day, instead of going on without a day screen.
        fail("no day " + day);
    }

    /** Job 20: the launch's billing finds no purchase; the buy dialog's yes is refused by the store and reported. */
    @Test
    public void billingAnswersUnpaidAndThePurchaseIsRefused() throws Exception {
        Premium.setPremium(true, false, app); // a stale state: the launch's inventory decides
        prefs.edit().putInt("pref_key_buy_dialog_counter", 9).commit(); // the tenth launch offers premium
        OptionCropSelectionFragment a = BehindCheck.start();
        // The launch's inventory, which finds no purchase, has turned the preset premium off.
        assertFalse(Premium.isPremium());
        // The latest dialog is taken as the buy offer and confirmed by its title text.
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(buy).contains(a.getString(R.string.buy_dialog_title)));
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(300);
        String error = texts(ShadowDialog.getLatestDialog()).toString();
        // The error dialog must contain in_app_failed formatted with the billing result. The shown
        // text is the failure message, so a mismatch prints what appeared.
        assertTrue(error, error.contains(a.getString(R.string.in_app_failed, "IabResult: Billing unavailable")));
        assertFalse(Premium.isPremium());

        // In the garden designer, a new garden offers premium as well.
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        BehindCheck.idle(500);
        // Without premium, add shows the buy dialog instead of creating a garden, so the count
        // stays at one.
        a.findViewById(R.id.add_button).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(a.getString(R.string.buy_dialog_title)));
        assertEquals(1, new GardenDatabase(a).getGardens().size());
    }

    /** Job 20: premium, set by the test's own call, hides the banners, allows five gardens and lifts the photo limit. */
    @Test
    public void premiumHidesTheAdsAndLiftsTheLimits() throws Exception {
        OptionCropSelectionFragment a = BehindCheck.start();
        // Four photos are stored before the gallery opens. Without premium, the add-photo button
        // then answers with the premium-photos toast.
        for (int i = 0; i < 4; i++) PhotoDao.addPhoto(a, PhotoDao.formatCompact(new Date()), "photo", "");
        Intent range = new Intent(a, GallerySearchResultsActivity.class); // photos of March 2016 (none)
        for (String end : new String[] {"START", "END"}) {
            // This builds keys such as EXTRA_START_DATE_YEAR and EXTRA_END_DATE_DAY. The start is
            // 1 March 2016 and the end is 31 March 2016, with the zero-based Calendar month.
            range.putExtra("EXTRA_" + end + "_DATE_YEAR", 2016).putExtra("EXTRA_" + end + "_DATE_MONTH", Calendar.MARCH)
                    .putExtra("EXTRA_" + end + "_DATE_DAY", end.equals("END") ? 31 : 1);
        }
        View addPhoto = Robolectric.buildActivity(GallerySearchResultsActivity.class, range).setup().get().findViewById(R.id.imageButtonTakePhoto);
        addPhoto.performClick();
        BehindCheck.idle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.gallery_premium_photos)));

        // Premium is set directly, without a purchase. The same button then offers the add-photo
        // dialog.
        Premium.setPremium(true, false, a);
        addPhoto.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(a.getString(R.string.add_photo)));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause then resume runs the main activity's resume path again with premium set, after
        // which the calendar banner must be gone.
        instrumentation.callActivityOnPause(a);
        instrumentation.callActivityOnResume(a);
        assertEquals(View.GONE, a.findViewById(R.id.adViewCalView).getVisibility());
        openDay(a, 15);
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        // The calendar is restored before the drawer opens the garden designer.
        a.showHome();

        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        BehindCheck.idle(500);
        // With premium, five presses leave exactly five gardens, and the latest toast reports the
        // maximum.
        for (int i = 0; i < 5; i++) a.findViewById(R.id.add_button).performClick();
        assertEquals(5, new GardenDatabase(a).getGardens().size());
        assertEquals(a.getString(R.string.garden_designer_max_gardens_reached), ShadowToast.getTextOfLatestToast());
    }

    /** Job 21: after the counted launches the app asks for a rating; yes opens its store page. */
    @Test
    public void rateDialogAsksAndYesOpensTheStorePage() throws Exception {
        // The counter is preset so that this launch reaches the rate dialog's threshold.
        prefs.edit().putInt("pref_key_rate_dialog_counter", 6).commit();
        OptionCropSelectionFragment a = BehindCheck.start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(rate).contains(a.getString(R.string.rate_dialog_title)));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(200);
        Intent store;
        // Started intents are skipped until the ACTION_VIEW one aimed at the store.
        do {
            store = shadowOf(a).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(store.getAction()));
        // The market URI carries the premium package id.
        assertEquals("market://details?id=fr.jocs.biodyapppremium", store.getDataString());
    }

    /** Job 22: without premium the calendar's and the day's banners show, and each interstitial counter counts. */
    @Test
    public void bannersShowWithoutPremiumAndTheInterstitialCountersCount() throws Exception {
        OptionCropSelectionFragment a = BehindCheck.start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adViewCalView).getVisibility());
        // A counter absent before this test reads 1 after one launch, and the day counter reads 1
        // after one day is opened.
        assertEquals(1, prefs.getInt("pref_key_interstitial_ads_month_counter", 0));
        openDay(a, 15);
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(1, prefs.getInt("pref_key_interstitial_ads_day_counter", 0));
    }
}
