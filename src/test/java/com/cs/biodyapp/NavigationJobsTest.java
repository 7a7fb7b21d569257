/*
 * Checks the navigation drawer of the main activity reached through BehindCheck.start, and that
 * the activity built without that path has neither drawer nor up arrow. The first test measures
 * that the content frame and the first drawer row start below the action bar. It then clicks the
 * seven drawer rows in turn. Fragment rows must replace the calendar in the frame and be removed
 * again, alternately by the home menu item and by showHome. The two activity rows are checked by
 * the intent they start. Before each test, setup fixes the French locale and starts StubServer.
 */
package com.cs.biodyapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.cs.biodyapp.ui.fragment.GardenDesignerFragment;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.ui.fragment.ReminderFragment;
import com.cs.biodyapp.ui.fragment.ResearchFragment;
import com.cs.biodyapp.ui.fragment.SettingsFragment;
import com.cs.biodyapp.ui.fragment.SocialPhotoGalleryFragment;
import com.cs.biodyapp.usl.activity.TutorialActivity;
import com.cs.biodyapp.usl.gallery.GallerySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the drawer behind the dates check, and its absence on the check's dummy layout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class NavigationJobsTest {

    @Before
    public void setUp() {
        // The default locale is static and shared across tests, so it is set again before each
        // one, alongside the resource qualifier.
        Locale.setDefault(Locale.FRANCE);
        StubServer.start();
    }

    /** Each drawer entry opens its screen; the home arrow and showHome put the calendar back. */
    @Test
    public void drawerEntriesOpenTheirScreensAndHomeReturnsToTheCalendar() throws Exception {
        // The flag is cleared first so that the final assertion shows it was set during the loop.
        TutorialActivity.tutorialFinished = false;
        OptionCropSelectionFragment a = BehindCheck.start();
        // The action bar lies over the layout: the calendar and the drawer's entries begin below it.
        int[] frame = new int[2], entries = new int[2];
        // getLocationInWindow gives window coordinates, so a y at or beyond the bar's height shows
        // the bar does not cover the view.
        a.findViewById(R.id.frame).getLocationInWindow(frame);
        ListView drawer = a.findViewById(R.id.left_drawer);
        drawer.getChildAt(0).getLocationInWindow(entries);
        int barHeight = a.getSupportActionBar().getHeight();
        assertTrue(barHeight > 0 && frame[1] >= barHeight && entries[1] >= barHeight);

        // Each array index is the drawer position clicked below, so the order must match the
        // drawer's rows.
        Class<?>[] screens = {GardenDesignerFragment.class, ReminderFragment.class, ResearchFragment.class,
                SocialPhotoGalleryFragment.class, GallerySearchActivity.class, SettingsFragment.class, TutorialActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // No row view is passed, so this works only while the drawer's listener uses just the
            // position and id.
            drawer.performItemClick(null, i, i);
            BehindCheck.idle(500);
            // Rows 4 and 6 start activities instead of swapping fragments, so they are checked by
            // intent and skip the home-return steps.
            if (i == 4 || i == 6) {
                Intent started;
                // Started intents with no component, such as implicit ones, are skipped until the
                // first explicit one.
                do {
                    started = shadowOf(a).getNextStartedActivity();
                } while (started.getComponent() == null);
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                continue;
            }
            // A fragment row must put a visible instance of its class in the frame container, with
            // the calendar hidden.
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.frame);
            assertTrue(screens[i].isInstance(shown) && shown.isVisible());
            assertFalse(a.getCalendarView().isVisible());
            // Even rows return through the home menu item and odd rows through showHome, so rows 0
            // and 2 cover the first path and rows 1, 3 and 5 the second.
            if (i % 2 == 0) {
                shadowOf(a).clickMenuItem(android.R.id.home);
            } else {
                a.showHome();
            }
            BehindCheck.idle(300);
            assertTrue(a.getCalendarView().isVisible());
            // Going home must remove the fragment from the manager, not merely hide it.
            assertFalse(a.getSupportFragmentManager().getFragments().contains(shown));
        }
        // After the tutorial row has been clicked, the flag cleared at the start must be true.
        assertTrue(TutorialActivity.tutorialFinished);
    }

    /** Behind the dates check's dummy layout there is no drawer and no home arrow. */
    @Test
    public void theDatesCheckLayoutHasNoDrawer() {
        // Built directly, without BehindCheck.start, the activity lands on the dates check's
        // layout.
        OptionCropSelectionFragment a = Robolectric.buildActivity(OptionCropSelectionFragment.class).setup().get();
        assertNull(a.findViewById(R.id.left_drawer));
        // Masking with DISPLAY_HOME_AS_UP leaves 0 when no up arrow is set.
        assertEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
