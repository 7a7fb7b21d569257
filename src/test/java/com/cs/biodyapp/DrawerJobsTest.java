/*
 * Drives two drawer entries of the main activity under Robolectric in French: the settings screen
 * and the tutorial shown again. Each test starts the activity through BehindCheck.start, then open
 * clicks a drawer row and returns the view of whatever fragment now fills the frame. The settings
 * test picks list entries with choose, then checks static flags on the activity class, the stored
 * units preference, and, after a pause and resume, the redrawn moon image and the distance text.
 * The tutorial test follows the started intent into TutorialActivity and walks its two pages,
 * which page checks by their loaded assets.
 */
package com.cs.biodyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;
import fr.jocs.biodyapppremium.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (settings) and 17 (the tutorial again), both opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class DrawerJobsTest {

    /**
     * Resets after every test the static fields the two tests change, so a value set by one test
     * does not carry into the next.
     */
    @After
    public void freshProcessAgain() {
        TutorialActivity.tutorialFinished = false;
        OptionCropSelectionFragment.autoSync = true;
    }

    /** Clicks a drawer entry and returns the screen it shows in the frame. */
    static View open(OptionCropSelectionFragment activity, int entry) throws Exception {
        // Both the position and the id of the click are the entry index, so a row is chosen by its
        // place in the drawer.
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
        BehindCheck.idle(300);
        // Throws if no fragment fills the frame after the wait, which fails the test.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** Taps a list preference of the settings screen (0 hemisphere, 1 units), then an entry of its dialog. */
    private static void choose(ListView list, int preference, int entry) {
        // Clicking the preference row opens its list dialog; the looper is idled so that dialog
        // exists before getLatestDialog reads it.
        list.performItemClick(list.getChildAt(preference), preference, preference);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreKeptAndChangeTheScreens() throws Exception {
        OptionCropSelectionFragment activity = BehindCheck.start();
        BehindCheck.moveTo(activity, 2016, 3);
        // Cell 20 of the March 2016 grid; its moon drawable id is kept to compare after the
        // hemisphere change.
        ImageView moon = WeatherJobsTest.shownMonth(activity).getGridView().getChildAt(20).findViewById(R.id.imageMoon);
        int before = shadowOf(moon.getDrawable()).getCreatedFromResId();
        View settings = open(activity, 5);
        assertEquals("[Hémisphère, Direct (hémisphère nord), Unités de distance, Kilomètres]", Screens.texts(settings).toString());
        ListView list = activity.getFragmentManager().findFragmentById(R.id.prefs_fragment).getView().findViewById(android.R.id.list);
        // Entry 1 of the hemisphere list is the reversed one, which clears autoSync and raises
        // refreshNeeded until the calendar is redrawn.
        choose(list, 0, 1);
        assertFalse(OptionCropSelectionFragment.autoSync);
        assertTrue(OptionCropSelectionFragment.refreshNeeded);
        choose(list, 1, 1);
        // Entry 1 of the units list is stored as "1" and shows as miles.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_key_display_units", null));
        assertEquals("[Hémisphère, Inversé (hémisphère sud), Unités de distance, Miles]", Screens.texts(settings).toString());
        // Back on the calendar: the next resume redraws it with the moon's course reversed.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Pause then resume is the step that consumes refreshNeeded and redraws the grid.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        BehindCheck.idle(300);
        assertFalse(OptionCropSelectionFragment.refreshNeeded);
        assertNotEquals(before, shadowOf(moon.getDrawable()).getCreatedFromResId());
        String distance = ((TextView) WeatherJobsTest.openTab(activity, 15, 1).findViewById(R.id.textViewDistance)).getText().toString();
        // The distance reads like "384400 mi (95%)" in form: digits, " mi", then a percent in
        // brackets.
        assertTrue(distance, distance.matches("\\d+ mi \\(\\d+%\\)"));
    }

    @Test
    public void tutorialAgainShowsBothPagesAndOkOnlyCloses() throws Exception {
        OptionCropSelectionFragment activity = BehindCheck.start();
        open(activity, 6);
        assertTrue(TutorialActivity.tutorialFinished);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The first started intent may have no component; it is skipped and the next one is taken.
        if (intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity(); // the launch's permission request
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().visible().get();
        ViewPager pager = tutorial.findViewById(R.id.pagerDayView);
        TextView next = page(pager, 0, "intro1").findViewById(R.id.buttonTutoOk);
        assertEquals("Suivant", next.getText().toString());
        next.performClick();
        BehindCheck.idle(500);
        assertEquals(1, pager.getCurrentItem());
        TextView ok = page(pager, 1, "intro2").findViewById(R.id.buttonTutoOk);
        assertEquals("Ok", ok.getText().toString());
        // Clears earlier started intents so that the null check below sees only what the Ok click
        // starts.
        shadowOf(tutorial).clearNextStartedActivities();
        ok.performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    /** A tutorial page, checked to show its French intro asset. */
    private static View page(ViewPager pager, int number, String intro) {
        // The tag follows the support FragmentPagerAdapter's "android:switcher:<pager
        // id>:<position>" form, so page 1 is found as "android:switcher:<id>:1".
        View page = ((Activity) pager.getContext()).getFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + number).getView();
        assertEquals("file:///android_asset/" + intro + "-fr.htm", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        return page;
    }
}
