/*
 * Drives the reminder feature through the main activity on a French device. The first test opens
 * reminders from the drawer and adds one through the dialog's date and time pickers. It then
 * checks the stored row, the scheduled alarm, the boot receiver and the calendar's mark, then
 * deletion, a simulated restart and the alarm firing into a notification. The second test writes a
 * version-1 alarms database by hand, then checks that AlarmStore reads it back upgraded and that
 * AlarmRowAdapter formats rows. Both tests set the default locale and reset the alarm helper
 * before anything opens the store.
 */
package com.cs.biodyapp;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.*;

import com.cs.biodyapp.alarm.*;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.data.*;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;

import fr.jocs.biodyapppremium.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 10, reminders from the drawer, with a restart; then the rules it rests on: the alarm store's upgrade, the list rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class ReminderJobsTest {

    /** DatabaseManager keeps its alarm helper for the process: a test opens the alarm store of its own files. */
    private static void freshAlarmStore() throws Exception {
        // The field is private, so reflection clears it on the singleton itself; the helper cached
        // by an earlier test is dropped.
        Field helper = DatabaseManager.class.getDeclaredField("alarmHelper");
        helper.setAccessible(true);
        helper.set(DatabaseManager.getInstance(), null);
    }

    /** The reminder button, the dialog's two pickers (month 1-12), the message, save. */
    private static void addReminder(OptionCropSelectionFragment a, int[] moment, String message) throws Exception {
        // The idle after the click gives the dialog fragment time to be added before it is looked
        // up by its tag.
        a.findViewById(R.id.alarm_fab_button).performClick();
        BehindCheck.idle(100);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_reminder")).getDialog();
        d.findViewById(R.id.date_button).performClick();
        // getLatestDialog returns the picker the date button has just opened, so each picker must
        // be read right after its own button's click.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus one: month 4 becomes 3, April.
        date.updateDate(moment[0], moment[1] - 1, moment[2]);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(50);
        d.findViewById(R.id.time_button).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(moment[3], moment[4]);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.idle(50);
        ((EditText) d.findViewById(R.id.reminder_message)).setText(message);
        // Save is what stores, lists and schedules the reminder, as the assertions below check.
        d.findViewById(R.id.save_button).performClick();
        BehindCheck.idle(100);
    }

    @Test
    public void reminderJob() throws Exception {
        // Set before the activity starts so labels and dates come out in French ("Aucun rappel",
        // "12 avril 2016").
        Locale.setDefault(Locale.FRANCE);
        freshAlarmStore();
        OptionCropSelectionFragment a = BehindCheck.start();
        BehindCheck.moveTo(a, 2016, 4);
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        BehindCheck.idle(100);
        // Screens.texts keeps only visible, non-empty texts, so an empty list leaves just this
        // label.
        assertEquals("[Aucun rappel]", Screens.texts(a.findViewById(R.id.frame)).toString());

        // add: stored, listed, scheduled, boot receiver on, the calendar marks the day
        addReminder(a, new int[]{2016, 4, 12, 7, 30}, "semer les radis");
        assertEquals("[12 avril 2016 07:30 semer les radis]", Screens.texts(a.findViewById(R.id.frame)).toString());
        // the id: last digit of the year, day of the year, seconds of the day: 6 * 10^8 + 103 * 10^5 + 7 * 3600 + 30 * 60
        assertEquals(610327000, AlarmStore.loadAlarms(a).get(0).id);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Calendar.getInstance keeps the current milliseconds and set() leaves them, so both times
        // are compared in whole seconds; month 3 is April.
        Calendar at = Calendar.getInstance();
        at.set(2016, 3, 12, 7, 30, 0);
        assertEquals(at.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
        // The PendingIntent's saved intent shows where the alarm will go and which message it
        // carries.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("semer les radis", fired.getStringExtra("NOTIFICATION_DATA"));
        // Adding a reminder turns on the boot receiver, so alarms can be set again after a
        // restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, BootReceiver.class)));
        CaldroidFragment calendar = a.getCalendarView();
        // The page index is taken modulo 4 because the calendar pager reuses a list of four month
        // pages.
        GridView month = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        CaldroidGridAdapter cells = (CaldroidGridAdapter) month.getAdapter();
        int marked = 0;
        // Each cell is built fresh with a null convertView; a visible alarm icon marks a day with
        // a reminder, and exactly one such day is expected.
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getView(i, null, month).findViewById(R.id.imageViewAlarm).getVisibility() == View.VISIBLE) {
                assertEquals("2016-04-12", cells.getDatetimeList().get(i).format("YYYY-MM-DD"));
                marked++;
            }
        }
        assertEquals(1, marked);

        // delete: the row and the alarm go
        ListView list = a.findViewById(R.id.alarmListView);
        // Pressing the first row's delete button must remove both the stored row and its scheduled
        // alarm.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonDeleteRow).performClick();
        BehindCheck.idle(100);
        assertTrue(AlarmStore.loadAlarms(a).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("[Aucun rappel]", Screens.texts(a.findViewById(R.id.frame)).toString());

        // a restart: the alarms are gone, boot schedules the saved reminder again (not the deleted one); the largest
        // id still fits: 9 * 10^8 + 365 * 10^5 + 86340
        addReminder(a, new int[]{2019, 12, 31, 23, 59}, "tailler les rosiers");
        // 2019 is not a leap year, so 31 December is day 365; 23:59 is 82800 + 3540 = 86340
        // seconds; 900000000 + 36500000 + 86340 = 936586340, below Integer.MAX_VALUE.
        assertEquals(936586340, AlarmStore.loadAlarms(a).get(0).id);
        AlarmManager manager = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // Cancelling through the real AlarmManager mimics a reboot: the alarm is gone while the
        // stored row stays.
        manager.cancel(alarms.peekNextScheduledAlarm().operation);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Only the saved reminder should come back; the deleted one must not be rescheduled.
        a.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        BehindCheck.idle(100);
        assertEquals(1, alarms.getScheduledAlarms().size());
        at.set(2019, 11, 31, 23, 59, 0);
        assertEquals(at.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
        fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("tailler les rosiers " + 936586340, fired.getStringExtra("NOTIFICATION_DATA") + " " + fired.getIntExtra("ALARM_ID", 0));
        // The request code is the alarm id, which keeps the PendingIntents of different reminders
        // apart.
        assertEquals(936586340, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

        // the alarm goes off: the notification, and the row goes
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        BehindCheck.idle(100);
        assertTrue(AlarmStore.loadAlarms(a).isEmpty());
        assertEquals("[Aucun rappel]", Screens.texts(a.findViewById(R.id.frame)).toString());
        // Robolectric records started services without running them, so the test builds
        // MyAlarmService itself from the recorded intent.
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyAlarmService.class, service).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Calendrier lunaire du jardin", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("tailler les rosiers", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the main activity.
        assertEquals(OptionCropSelectionFragment.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A calendar cell's day; month 0-11 as the calendar model gives it. */
    private static CalendarDay day(int year, int month, int dayOfMonth) {
        // The proxy answers year() and month() with their arguments and every other method, equals
        // and toString included, with the day, so only these three accessors may be called on it.
        return (CalendarDay) Proxy.newProxyInstance(CalendarDay.class.getClassLoader(), new Class<?>[]{CalendarDay.class},
                (proxy, method, args) -> method.getName().equals("year") ? year : method.getName().equals("month") ? month : dayOfMonth);
    }

    @Test
    public void version1StoreUpgradesAndRowsShowDateAndTime() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        freshAlarmStore();
        // A bare activity is enough here: only a Context is needed to find and open the database.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.io.File file = activity.getDatabasePath("alarms.db");
        // The databases directory may not exist yet in a fresh sandbox, so it is created before
        // the file is opened.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, date INTEGER NOT NULL, alarm_id TEXT NOT NULL, message TEXT)");
        // version 1 kept yyyy, the month from 0 and the day as one number: 12 April 2016
        old.execSQL("INSERT INTO alarms (date, alarm_id, message) VALUES (20160312, '5', 'tailler')");
        // Version 1 is written so that the store's first open on the next load finds an older
        // schema and upgrades it.
        old.setVersion(1);
        old.close();

        // The first load after close is what runs the upgrade.
        List<Alarm> stored = AlarmStore.loadAlarms(activity);
        assertEquals(1, stored.size());
        Alarm kept = stored.get(0);
        // The upgraded row keeps alarm_id as its id and the date number unchanged, and gets time
        // 0000.
        assertEquals("5 20160312 0000 tailler", kept.id + " " + kept.date + " " + kept.time + " " + kept.message);
        // hasAlarmOn takes the month from 0, so 3 here and the stored 03 both mean April; the next
        // day has no alarm.
        assertTrue(AlarmStore.hasAlarmOn(activity, day(2016, 3, 12)));
        assertFalse(AlarmStore.hasAlarmOn(activity, day(2016, 3, 13)));

        // Rows with differing date and time forms: a time of 0000 is left out, and a blank date or
        // one not in the expected form ("demain") or an "7h30" time shows only the message.
        ArrayList<Alarm> rows = new ArrayList<>(Arrays.asList(kept,
                new Alarm(6, "1 mai 2016", "07:30", "semer"),
                new Alarm(7, "", "7h30", "arroser"),
                new Alarm(8, "demain", "0000", "biner")));
        AlarmRowAdapter adapter = new AlarmRowAdapter(activity, rows);
        ListView parent = new ListView(activity);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // Each row is built with a null convertView and read from its rowTextView.
            shown.add(((TextView) adapter.getView(i, null, parent).findViewById(R.id.rowTextView)).getText().toString());
        }
        assertEquals("[12 avril 2016 tailler, 1 mai 2016 07:30 semer, arroser, biner]", shown.toString());
    }
}
