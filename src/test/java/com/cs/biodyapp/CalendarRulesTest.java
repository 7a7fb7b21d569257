package com.cs.biodyapp;

import android.content.Context;

import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.calendar.impl.CalendarDayImpl;
import com.cs.biodyapp.calendar.impl.CalendarModelImpl;
import com.cs.biodyapp.daily.DayInfoProvider;
import com.cs.biodyapp.daily.MoonPhase;
import com.cs.biodyapp.data.MoonPhaseQuery;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the calendar jobs rest on, on the astro data (UTC). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class CalendarRulesTest {

    private Context context;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.FRANCE);
        context = RuntimeEnvironment.getApplication();
    }

    private static Calendar noon(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return c;
    }

    private MoonState info(int year, int month, int day) {
        return DayInfoProvider.getInstance(context).getDayInfo(noon(year, month, day));
    }

    @Test
    public void dayInfoPhasesSignsFlagsAndEvents() {
        // Between the first quarter (16 Jan) and the full moon (24 Jan 01:45): waxing gibbous; next full and new moons.
        MoonState jan20 = info(2016, 1, 20);
        assertEquals(MoonPhase.WAXING_GIBOUS, jan20.getPhase());
        assertEquals(1453599944000L, jan20.getNextFullMoon());
        assertEquals(1454942335000L, jan20.getNextNewMoon());
        assertEquals(10.0, jan20.getAgeInDays(), 0);
        assertNull(jan20.getTransition());
        assertNull(jan20.getCrossing());
        // The day of the full moon: FULL; after it, waning gibbous.
        MoonState jan24 = info(2016, 1, 24);
        assertEquals(MoonPhase.FULL, jan24.getPhase());
        assertEquals(MoonPhase.WANING_GIBBOUS, info(2016, 1, 26).getPhase());
        // A range that begins before the first stored event (last quarter, 7 Nov 2012 00:35 UTC) takes that event.
        assertEquals(MoonPhase.LAST_QUARTER, MoonPhaseQuery.getPhaseAt(context, 1352246400L, 1352332800L));
        // Cancer all day: no change hour, descending moon all day.
        assertEquals(ZodiacSign.CANCER, jan24.getZodiacHouse1());
        assertEquals(ZodiacSign.CANCER, jan24.getZodiacHouse2());
        assertNull(jan24.getZodiacTransit());
        assertFalse(jan24.getAscending1());
        assertFalse(jan24.getAscending2());
        // Taurus then Gemini from 03:03: ascending, then descending.
        MoonState jan21 = info(2016, 1, 21);
        assertEquals("3h", jan21.getZodiacTransit());
        assertTrue(jan21.getAscending1());
        assertFalse(jan21.getAscending2());
        // Scorpio then Sagittarius from 00:35: descending, then ascending.
        MoonState jun20 = info(2016, 6, 20);
        assertFalse(jun20.getAscending1());
        assertTrue(jun20.getAscending2());
        // 14 Nov 2016: perigee at 11:25, Aries then Taurus from 16:09.
        MoonState nov14 = info(2016, 11, 14);
        assertFalse(nov14.getTransition().isApogee());
        assertEquals("P: ", nov14.getEndText());
        assertEquals("11h", nov14.getStartText());
        assertEquals(ZodiacSign.ARIES, nov14.getZodiacHouse1());
        assertEquals(ZodiacSign.TAURUS, nov14.getZodiacHouse2());
        assertEquals("16h", nov14.getZodiacTransit());
        // Apogee at 20:16, ascending node at 02:50, descending node at 15:56.
        MoonState nov27 = info(2016, 11, 27);
        assertTrue(nov27.getTransition().isApogee());
        assertEquals("A: 20h", nov27.getEndText() + nov27.getStartText());
        MoonState nov22 = info(2016, 11, 22);
        assertTrue(nov22.getCrossing().getRising());
        assertEquals("AN: 2h", nov22.getEndText() + nov22.getStartText());
        MoonState nov9 = info(2016, 11, 9);
        assertFalse(nov9.getCrossing().getRising());
        assertEquals("DN: 15h", nov9.getEndText() + nov9.getStartText());
    }

    @Test
    public void modelGridSelectionAndRebuild() {
        CalendarModelImpl model = new CalendarModelImpl(context);
        model.setCalendar(noon(2016, 3, 15));
        // 1 March 2016 is a Tuesday: the grid starts on Sunday 28 February.
        assertEquals(28, model.getDay(0).day());
        assertEquals(Calendar.FEBRUARY, model.getDay(0).month());
        assertEquals(2, model.indexForDate(noon(2016, 3, 1)));
        assertEquals(16, model.indexForDate(noon(2016, 3, 15)));
        assertEquals(-1, model.indexForDate(noon(2016, 6, 1)));
        assertEquals(15, model.getSelectedDay().day());
        assertEquals(16, model.getSelectedIndex());
        // The same month only moves the selection; the days stay.
        Object first = model.getDay(0);
        model.setCalendar(noon(2016, 3, 20));
        assertSame(first, model.getDay(0));
        assertEquals(21, model.getSelectedIndex());
        // Another month rebuilds: April 2016 starts on a Friday, the grid on Sunday 27 March.
        model.setCalendar(noon(2016, 4, 1));
        assertEquals(27, model.getDay(0).day());
        assertEquals(5, model.getSelectedIndex());
        assertEquals(Calendar.APRIL, model.getSelectedDay().month());
        // The same month of another year is another month too.
        model.setCalendar(noon(2017, 4, 1));
        assertEquals(2017, model.getSelectedDay().year());
        assertEquals(26, model.getDay(0).day());
    }

    @Test
    public void dayNoteFlagFollowsStoredNotes() {
        Robolectric.buildActivity(OptionCropSelectionFragment.class).create(); // the notes are read through the activity
        MoonState state = info(2016, 6, 21);
        context.getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE).edit()
                .putString("21062016", "semer").putBoolean("isNote", true).commit();
        assertTrue(new CalendarDayImpl(21, Calendar.JUNE, 2016, state, 0, false, true).hasNote());
        CalendarDayImpl other = new CalendarDayImpl(22, Calendar.JUNE, 2016, state, 0, false, true);
        assertFalse(other.hasNote());
        other.setNote(true);
        assertTrue(other.hasNote());
        context.getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE).edit().remove("21062016").putBoolean("isNote", false).commit();
        assertFalse(new CalendarDayImpl(21, Calendar.JUNE, 2016, state, 0, false, true).hasNote());
    }

    @Test
    public void categoryOfEachSign() {
        DayCategory[] cycle = {DayCategory.FRUITS_DAY, DayCategory.ROOTS_DAY, DayCategory.FLOWERS_DAY, DayCategory.LEAVES_DAY};
        for (ZodiacSign sign : ZodiacSign.values()) {
            assertEquals(sign.name(), cycle[sign.ordinal() % 4], DayCategory.forZodiacSign(sign));
        }
    }
}
