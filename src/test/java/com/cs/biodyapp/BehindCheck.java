package com.cs.biodyapp;

import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.roomorama.caldroid.CaldroidFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import fr.jocs.biodyapppremium.R;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs begin behind the dates check. The launch shows the dates dialog (today is past 2019); the run then
 * sets the real layout, calls the calendar set-up the check guards and goes on through the activity's lifecycle.
 */
public final class BehindCheck {

    private BehindCheck() {
    }

    public static OptionCropSelectionFragment start() throws Exception {
        ActivityController<OptionCropSelectionFragment> controller =
                Robolectric.buildActivity(OptionCropSelectionFragment.class).create();
        OptionCropSelectionFragment activity = controller.get();
        activity.setContentView(R.layout.option_selection);
        activity.setUpCalendar(null);
        controller.start().postCreate(null).resume().visible();
        idle(1500);
        return activity;
    }

    /** Moves the calendar to the given month (1-12), as a user reaching that month would. */
    public static void moveTo(OptionCropSelectionFragment activity, int year, int month) throws Exception {
        Calendar target = Calendar.getInstance();
        target.set(year, month - 1, 1);
        activity.getCalendarView().moveToDate(target.getTime());
        for (int tries = 0; tries < 40; tries++) {
            idle(100);
            Calendar shown = OptionCropSelectionFragment.calendarModel.getCalendar();
            if (shown.get(Calendar.YEAR) == year && shown.get(Calendar.MONTH) == month - 1) {
                idle(300);
                return;
            }
        }
        throw new AssertionError("calendar did not reach " + month + "/" + year);
    }

    /** Lets background threads and the main looper run for about the given time. */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }
}
