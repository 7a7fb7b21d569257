/*
 * Drives the calendar activity through Robolectric in French against a stub server, each test
 * starting from a fresh activity moved to June 2016. Helpers find the visible June grid, map a
 * June day to its grid child, click it to open the visible DayTabsFragment and pick a child screen
 * of those tabs by class. home() sends the home-arrow item, which takes these tests from the day
 * tabs back to the calendar before the next open. The checks cover cell pictograms and marks, the
 * top bar and phase switching, day types, plant lists and advice, moon figures in km and miles,
 * and saving, reloading and removing notes. monthCalendarCells removes its alarm and photo in a
 * finally block.
 */
package com.cs.biodyapp;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.data.Alarm;
import com.cs.biodyapp.data.AlarmStore;
import com.cs.biodyapp.data.ImageName;
import com.cs.biodyapp.data.PhotoDao;
import com.cs.biodyapp.ui.fragment.DayTabsFragment;
import com.cs.biodyapp.ui.fragment.DayViewFragment;
import com.cs.biodyapp.ui.fragment.MoonViewFragment;
import com.cs.biodyapp.ui.fragment.NoteFragment;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import fr.jocs.biodyapppremium.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5 and 7, run behind the dates check in June 2016 (the stub server has advice for 21 June 2016). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class CalendarJobsTest {

    /**
     * A new activity from BehindCheck.start for each test.
     */
    private OptionCropSelectionFragment a;

    @Before
    public void setUp() throws Exception {
        // Set as well as the fr-rFR qualifier: the qualifier picks the French resources, while
        // DateFormat in date() and the moon test reads the JVM default locale.
        Locale.setDefault(Locale.FRANCE);
        CityLocation.current = null;
        // Started before the activity so its requests find the stub answering; the advice for 21
        // June comes from it.
        StubServer.start();
        a = BehindCheck.start();
        // Every test begins on June 2016, which grid() and cell() expect.
        show(6);
    }

    /**
     * Always 2016; month is 1-12, as BehindCheck.moveTo takes it.
     */
    private void show(int month) throws Exception {
        BehindCheck.moveTo(a, 2016, month);
    }

    private GridView grid() {
        for (DateGridFragment f : a.getCalendarView().getFragments()) {
            GridView g = f.getGridView();
            // The calendar keeps several month grids; only a shown one counts, and its sixteenth
            // cell is tested because it lies inside the displayed month whatever number of leading
            // days come before.
            if (g != null && g.isShown() && ((CaldroidGridAdapter) g.getAdapter()).getDatetimeList().get(15).getMonth() == 6) return g;
        }
        throw new AssertionError("June 2016 not shown");
    }

    /** June 2016 starts on a Wednesday: the grid begins on Sunday 29 May, so 1 June is cell 3. */
    private View cell(int june) {
        // With three leading days, day d is child d + 2: 21 June is child 23, and the click in
        // open() passes the same index as the position.
        return grid().getChildAt(june + 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // Compares the resource id the shown drawable was created from, read through the
        // Robolectric shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private DayTabsFragment open(int june) throws Exception {
        grid().performItemClick(cell(june), june + 2, 0);
        // Lets the click's fragment transaction and the new views settle before looking for the
        // tabs.
        BehindCheck.idle(300);
        // Only a visible DayTabsFragment counts, so the calendar or a hidden fragment is never
        // taken.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DayTabsFragment && f.isVisible()) return (DayTabsFragment) f;
        throw new AssertionError("no day tabs");
    }

    private static <T> T child(DayTabsFragment tabs, Class<T> type) {
        // Searches the fragments of the tabs' own child manager and returns the first of the type.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void home() throws Exception {
        // A home-arrow item as the action bar would send it; the pause lets the calendar come back
        // before the next lookup.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        BehindCheck.idle(300);
    }

    private static String date(int day, int style) {
        // Only the date part reaches the formatted text, so the current time of day left in the
        // Calendar does not matter.
        Calendar c = Calendar.getInstance();
        c.set(2016, Calendar.JUNE, day);
        return DateFormat.getDateInstance(style).format(c.getTime());
    }

    private static String top(DayTabsFragment tabs) {
        View v = tabs.getView();
        // Top bar fields joined by slashes, e.g. "Taureau/Lune montante/Jour racines" for 5 June.
        return text(v, R.id.textViewTopZodiac) + "/" + text(v, R.id.textViewTopSign) + "/" + text(v, R.id.textViewTopType);
    }

    @Test
    public void monthCalendarCells() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(2016, Calendar.JUNE, 23);
        // The date is passed as long date text in the activity's locale; id 9901 is cancelled
        // again in the finally block.
        AlarmStore.addAlarm(a, new Alarm(9901, android.text.format.DateFormat.getLongDateFormat(a).format(c.getTime()), "08:00", "semis"));
        // The photo is dated by its yyyyMMdd text, here 24 June.
        PhotoDao.addPhoto(a, "20160624", "jardin", "");
        try {
            // Rebuilds the cells so the new alarm and photo marks appear; the pause lets the grid
            // redraw.
            a.refreshCalendar();
            BehindCheck.idle(300);
            // 21 June: Sagittarius all day, one fruits pictogram, ascending moon, no marker.
            View d21 = cell(21);
            assertEquals("21", text(d21, R.id.dateCal));
            assertEquals(R.drawable.fruits_day, drawable(d21, R.id.imageCropCal1));
            assertEquals(View.GONE, d21.findViewById(R.id.imageCropCal2).getVisibility());
            assertEquals(R.drawable.moonup_icon, drawable(d21, R.id.imageMoon));
            for (int id : new int[]{R.id.imageViewPostit, R.id.imageViewAlarm}) assertEquals(View.INVISIBLE, d21.findViewById(id).getVisibility());
            assertEquals(View.GONE, d21.findViewById(R.id.imageViewMoonAscending).getVisibility());
            // 22 June: Capricorn from 09:12, two pictograms with the change hour.
            View d22 = cell(22);
            assertEquals(R.drawable.roots_day, drawable(d22, R.id.imageCropCal2));
            assertEquals(View.VISIBLE, d22.findViewById(R.id.imageCropCal2).getVisibility());
            assertEquals("\u21929h\u2192", text(d22, R.id.textViewTransitionHour));
            // 8 June: Cancer, descending moon.
            assertEquals(R.drawable.moondown_icon, drawable(cell(8), R.id.imageMoon));
            // Alarm on 23 June, photo on 24 June.
            assertEquals(View.VISIBLE, cell(23).findViewById(R.id.imageViewAlarm).getVisibility());
            // The photo mark is the view named imageViewMoonAscending, which stays GONE on 21
            // June.
            assertEquals(View.VISIBLE, cell(24).findViewById(R.id.imageViewMoonAscending).getVisibility());
            // Perigee, ascending node, apogee, descending node: the hammock and the event text.
            String[] events = {"3:P: 10h", "11:AN: 22h", "15:A: 12h", "26:DN: 5h"};
            // Each entry is "day:text": the part before the first colon picks the cell, the rest
            // is the expected text, so "11:AN: 22h" checks cell 11 for "AN: 22h".
            for (String e : events) {
                View d = cell(Integer.parseInt(e.split(":")[0]));
                assertEquals(R.drawable.hamac, drawable(d, R.id.imageCropCal1));
                assertEquals(e.substring(e.indexOf(':') + 1), text(d, R.id.textViewTransitionHour));
            }
            // 30 May (a node day of the month before) is greyed, its pictograms hidden.
            View may30 = grid().getChildAt(1);
            assertEquals("30", text(may30, R.id.dateCal));
            assertEquals(a.getResources().getColor(R.color.caldroid_darker_gray), ((TextView) may30.findViewById(R.id.dateCal)).getCurrentTextColor());
            for (int id : new int[]{R.id.imageCropCal1, R.id.imageMoon, R.id.textViewTransitionHour}) assertEquals(View.INVISIBLE, may30.findViewById(id).getVisibility());
            // The model follows the month; a tap on a day opens its tabs.
            assertEquals(Calendar.JUNE, OptionCropSelectionFragment.calendarModel.getCalendar().get(Calendar.MONTH));
            // Opening a day sets the model's selected day and hides the calendar behind the tabs.
            DayTabsFragment tabs = open(21);
            assertEquals(21, OptionCropSelectionFragment.calendarModel.getSelectedDay().day());
            assertTrue(tabs.isVisible());
            assertFalse(a.getCalendarView().isVisible());
        } finally {
            // In finally so a failed assertion still removes the alarm and photo.
            AlarmStore.cancelAlarm(a, 9901);
            c.set(2016, Calendar.JUNE, 24);
            // c still holds 23 June, so it is moved to the 24th; with the same start and end date
            // only that day's photos are loaded and deleted.
            for (ImageName p : PhotoDao.loadPhotos(a, c.getTime(), c.getTime(), false, null)) PhotoDao.deletePhoto(a, p.id);
        }
    }

    @Test
    public void dayTabsTopBarAndPhaseTabs() throws Exception {
        // 5 June: Taurus, then Gemini from 17:57.
        DayTabsFragment tabs = open(5);
        // The title is the day in the French default date style.
        assertEquals(date(5, DateFormat.DEFAULT), a.getSupportActionBar().getTitle().toString());
        TabLayout tabLayout = tabs.getView().findViewById(R.id.sliding_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.append(tabLayout.getTabAt(i).getText()).append(' ');
        // The tab order fixes pager indexes: Note is item 3, which the notes test selects.
        assertEquals("Jour Lune Météo Note Photos ", titles.toString());
        assertEquals("Taureau/Lune montante/Jour racines", top(tabs));
        View day = child(tabs, DayViewFragment.class).getView();
        // Tapping the second phase's title switches the top bar to the phase after 17:57; the
        // first title switches it back.
        day.findViewById(R.id.linearLayoutSecondTitle).performClick();
        assertEquals("Gémeaux/Lune descendante/Jour fleurs", top(tabs));
        day.findViewById(R.id.linearLayoutFirstTitle).performClick();
        assertEquals("Taureau/Lune montante/Jour racines", top(tabs));
        // An event day shows the event in place of the day type.
        home();
        assertEquals("Apogée", text(open(15).getView(), R.id.textViewTopType));
        home();
        assertEquals("Nœud ascendant", text(open(11).getView(), R.id.textViewTopType));
    }

    @Test
    public void dayViewTypesListsAndAdvice() throws Exception {
        View day = child(open(21), DayViewFragment.class).getView();
        assertEquals("Jour fruits", text(day, R.id.dayViewDayType1));
        assertEquals(View.GONE, day.findViewById(R.id.linearLayoutSecondTitle).getVisibility());
        // Only the start is compared, as the summary goes on past the tip.
        assertTrue(text(day, R.id.dayViewGardenSummary1).startsWith(a.getString(R.string.tip_ascending_moon)));
        // The list is split between a left and a right text view; joined they equal the array
        // lines, each ended by a newline.
        assertEquals(String.join("\n", a.getResources().getStringArray(R.array.fruits_seeds_list)) + "\n",
                text(day, R.id.textViewDescriptionPlants1) + text(day, R.id.textViewDescRight1));
        // The advice arrives after a fetch, so up to 50 pauses of about 100 ms are allowed before
        // the check.
        for (int i = 0; i < 50 && day.findViewById(R.id.layout_info_day).getVisibility() != View.VISIBLE; i++) BehindCheck.idle(100);
        assertEquals(View.VISIBLE, day.findViewById(R.id.layout_info_day).getVisibility());
        assertEquals("Arrosez le soir au pied des tomates, jamais sur le feuillage.", text(day, R.id.textViewTipDay));
        home();
        // 22 June: two phases around 9h, and no advice on the server.
        day = child(open(22), DayViewFragment.class).getView();
        assertEquals("Jour fruits|Avant 9h|Jour racines|Après 9h", text(day, R.id.dayViewDayType1) + "|" + text(day, R.id.dayViewDayTrans1)
                + "|" + text(day, R.id.dayViewDayType2) + "|" + text(day, R.id.dayViewDayTrans2));
        assertEquals(String.join("\n", a.getResources().getStringArray(R.array.root_list)) + "\n",
                text(day, R.id.textViewDescriptionPlants2) + text(day, R.id.textViewDescRight2));
        // Waits as long as a fetch would take, then checks the panel stayed hidden since the
        // server has nothing for 22 June.
        BehindCheck.idle(1500);
        assertEquals(View.GONE, day.findViewById(R.id.layout_info_day).getVisibility());
        // An apogee day: the event and its hour, one panel.
        home();
        day = child(open(15), DayViewFragment.class).getView();
        assertEquals("Apogée À 12h", text(day, R.id.dayViewDayType1) + " " + text(day, R.id.dayViewDayTrans1));
    }

    @Test
    public void moonViewInKmThenMiles() throws Exception {
        View moon = child(open(21), MoonViewFragment.class).getView();
        assertEquals("391513 km (96%)", text(moon, R.id.textViewDistance));
        assertEquals(R.drawable.moon31, drawable(moon, R.id.dayViewMoon));
        assertEquals(16, ((ProgressBar) moon.findViewById(R.id.dayViewMoonAge)).getProgress());
        assertEquals("16 jours", text(moon, R.id.textViewmoonage));
        assertEquals("Gibbeuse décroissante", text(moon, R.id.textViewDescRight));
        DateFormat medium = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Fixed instants formatted in the medium style with the default locale and zone, so the
        // expected text follows the machine the test runs on.
        assertEquals("Prochaine pleine lune : " + medium.format(new Date(1468968993000L)), text(moon, R.id.textViewFullMoon));
        assertEquals("Prochaine nouvelle lune : " + medium.format(new Date(1467630059000L)), text(moon, R.id.textViewNewMoon));
        assertEquals("Visibilité : 98%", text(moon, R.id.textViewMoonVisible));
        home();
        // commit writes at once, so the reopened moon view already reads units "1" and shows
        // miles.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("pref_key_display_units", "1").commit();
        assertEquals("243274 mi (96%)", text(child(open(21), MoonViewFragment.class).getView(), R.id.textViewDistance));
    }

    @Test
    public void notesSaveReloadRemoveAndMark() throws Exception {
        DayTabsFragment tabs = open(21);
        ((ViewPager) tabs.getView().findViewById(R.id.container)).setCurrentItem(3, false);
        // Lets the pager create the Note page before child() looks for it.
        BehindCheck.idle(200);
        View note = child(tabs, NoteFragment.class).getView();
        ((EditText) note.findViewById(R.id.editTextNote)).setText("Semer les radis");
        // button3 saves, as the toast confirms; button1 removes the note further down.
        note.findViewById(R.id.button3).performClick();
        assertEquals("Note enregistrée", ShadowToast.getTextOfLatestToast());
        home();
        assertEquals(View.VISIBLE, cell(21).findViewById(R.id.imageViewPostit).getVisibility());
        // The editor's action saves too.
        tabs = open(25);
        ((ViewPager) tabs.getView().findViewById(R.id.container)).setCurrentItem(3, false);
        BehindCheck.idle(200);
        EditText editor = child(tabs, NoteFragment.class).getView().findViewById(R.id.editTextNote);
        editor.setText("Tailler");
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Notes live in PrefsNotes under the day as ddMMyyyy text, here "25062016".
        assertEquals("Tailler", a.getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE).getString("25062016", null));
        home();
        // Reopened, the note is there; removed, its mark goes and the other day keeps its own.
        tabs = open(21);
        ((ViewPager) tabs.getView().findViewById(R.id.container)).setCurrentItem(3, false);
        BehindCheck.idle(200);
        note = child(tabs, NoteFragment.class).getView();
        assertEquals("Semer les radis", text(note, R.id.editTextNote));
        // Removing empties the editor and drops the key for 21 June.
        note.findViewById(R.id.button1).performClick();
        assertEquals("", text(note, R.id.editTextNote));
        assertNull(a.getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE).getString("21062016", null));
        home();
        assertEquals(View.INVISIBLE, cell(21).findViewById(R.id.imageViewPostit).getVisibility());
        // Going to July and back rebuilds June's cells, so the marks checked next come from the
        // stored notes, not the live view.
        show(7);
        show(6);
        assertEquals(View.INVISIBLE, cell(21).findViewById(R.id.imageViewPostit).getVisibility());
        assertEquals(View.VISIBLE, cell(25).findViewById(R.id.imageViewPostit).getVisibility());
    }
}
