/*
 * Drives a first launch end to end under a French locale. The tutorial activity is built with its
 * static finished flag cleared, and its two pager pages are checked for their French asset URLs
 * and button labels. The last page's Ok must finish the tutorial and start the main activity. The
 * intent it started is then used to build that main activity, whose latest dialog must be the
 * dates dialog; its positive button must finish the activity. The page helper finds a laid-out
 * pager child by its left edge, and BehindCheck.idle calls sit between each tap and the next
 * check.
 */
package com.cs.biodyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.usl.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import fr.jocs.biodyapppremium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, launch: the tutorial's two pages, Ok, then the main activity's dates dialog, whose OK finishes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class LaunchJobTest {

    @Test
    public void tutorialThenDatesDialog() throws Exception {
        // The default locale is static JVM state, so it is set here as well as through the fr-rFR
        // qualifier, for code that reads Locale.getDefault rather than resources.
        Locale.setDefault(Locale.FRANCE);
        // The flag is static and outlives a single test, and NavigationJobsTest leaves it true, so
        // it is reset here to keep the result independent of test order.
        TutorialActivity.tutorialFinished = false;
        // visible() attaches the window, so the pager lays out its children and page() can find
        // them by position.
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().visible().get();
        ViewPager pager = tutorial.findViewById(R.id.pagerDayView);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("file:///android_asset/intro1-fr.htm", shadowOf((WebView) page(pager, 0).findViewById(R.id.webView1)).getLastLoadedUrl());
        Button next = page(pager, 0).findViewById(R.id.buttonTutoOk);
        assertEquals("Suivant", next.getText().toString());
        // The first page's button advances rather than closes, so after the idle the pager must
        // sit on page 1.
        next.performClick();
        BehindCheck.idle(300);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("file:///android_asset/intro2-fr.htm", shadowOf((WebView) page(pager, 1).findViewById(R.id.webView1)).getLastLoadedUrl());
        Button ok = page(pager, 1).findViewById(R.id.buttonTutoOk);
        assertEquals("Ok", ok.getText().toString());
        // On the last page the same button id finishes the tutorial and starts the next activity,
        // read back from the shadow's record of started intents.
        ok.performClick();
        assertTrue(tutorial.isFinishing());
        Intent intent = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(OptionCropSelectionFragment.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent launches the main activity as the tutorial asked for
        // it.
        OptionCropSelectionFragment main = Robolectric.buildActivity(OptionCropSelectionFragment.class, intent).setup().visible().get();
        BehindCheck.idle(1500); // nothing crashes behind the dialog (the calendar task is not started)
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Dates non couvertes", shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.dialog_dates_message), shadowOf(dialog).getMessage().toString());
        // Pressing OK on the dates dialog must end the main activity after a short idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(100);
        assertTrue(main.isFinishing());
    }

    /** The pager's child showing the given page (the tutorial's pages are plain fragments of the pager). */
    private static View page(ViewPager pager, int index) {
        // Pages are matched by left edge rather than child order: with pager width w, page i sits
        // at left i*w, so on a 1080-wide pager page 1 starts at 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == index * pager.getWidth()) return child;
        }
        // A page that is not laid out fails the test here, instead of surfacing as a null view at
        // the caller.
        throw new AssertionError("page " + index + " not laid out");
    }
}
