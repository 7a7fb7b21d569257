/*
 * Tests location and the weather tab on a French device. Every test starts the stub server and
 * resets the static location and forecast, both before and after, since statics survive between
 * tests in one sandbox. deviceAt grants location permissions if asked and sets the GPS provider's
 * last known fix before the activity starts. openTab taps a day in the month the calendar shows,
 * switches the day pager to a tab and returns that tab's view, which text reads from.
 */
package com.cs.biodyapp;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.ui.fragment.MeteoFragment;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import fr.jocs.biodyapppremium.R;
import hirondelle.date4j.DateTime;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23 (location) and 6 (weather on today's page: the app's own set-up shows today's month, whose cells survive). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class WeatherJobsTest {

    /**
     * JUnit builds a new instance for each test, so today is read at the start of each one.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private Context app;
    /**
     * The shadow's fix and its recorded location requests are shared by deviceAt and the
     * assertions.
     */
    private ShadowLocationManager location;

    @Before
    public void freshProcess() {
        Locale.setDefault(Locale.FRANCE);
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Run here as well as after, so a test never inherits a location or forecast from an
        // earlier one.
        noWeatherLeft();
    }

    /** A new process has no location and no forecast fetched yet. */
    @After
    public void noWeatherLeft() {
        CityLocation.current = null;
        // The fields are private statics, hence ReflectionHelpers.
        ReflectionHelpers.setStaticField(MeteoFragment.class, "lastUpdate", null);
        ReflectionHelpers.setStaticField(MeteoFragment.class, "forecast", null);
    }

    private Location deviceAt(double lat, double lon, boolean granted) {
        // Permissions are granted only when asked; without them the app must not read the fix.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        // Set before the activity starts, so startup can take it as the current location.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        return l;
    }

    @Test
    public void deviceLocationBecomesCurrentAndUpdatesFollow() throws Exception {
        deviceAt(48.85, 2.35, true);
        BehindCheck.start();
        assertEquals(2.35, CityLocation.current.getLongitude(), 0);
        // A latitude of 48.85 is north of the equator, so the northern flag is stored as true.
        assertTrue(app.getSharedPreferences("com.cs.biodyapp.preferencesfile", Context.MODE_PRIVATE).getBoolean("jocs.bool.northern", false));
        // simulateLocation sends the new fix to listeners, and the current location follows it to
        // 45.75.
        location.simulateLocation(deviceAt(45.75, 4.85, true));
        BehindCheck.idle(200);
        assertEquals(45.75, CityLocation.current.getLatitude(), 0);
    }

    @Test
    public void withoutPermissionNothingIsAskedAndTheWeatherTabSaysSo() throws Exception {
        deviceAt(48.85, 2.35, false);
        OptionCropSelectionFragment activity = BehindCheck.start();
        // Without permission no location is taken and no GPS updates are requested, and the
        // weather tab shows the no_location text.
        assertNull(CityLocation.current);
        assertTrue(location.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(app.getString(R.string.no_location), text(openTab(activity, today, 2), R.id.dayViewMeteoSummary, -1));
    }

    @Test
    public void todaysPageFetchesTheForecastAndOtherDaysShowIt() throws Exception {
        deviceAt(48.85, 2.35, true);
        OptionCropSelectionFragment activity = BehindCheck.start();
        // Tab 2 is the weather tab.
        View meteo = openTab(activity, today, 2);
        // Long enough for the forecast fetch to finish.
        BehindCheck.idle(1500);
        assertEquals("Paris", text(meteo, R.id.textViewCity, -1));
        List<String> schemes = StubServer.forecastSchemes();
        // The last recorded request went over https.
        assertEquals("https", schemes.get(schemes.size() - 1));
        String summary = text(meteo, R.id.dayViewMeteoSummary, -1);
        assertTrue(summary, summary.startsWith("Peu nuageux\n") && summary.contains("Température : 18 °C (min. 11 °C, max. 20 °C)"));
        Calendar day = Calendar.getInstance();
        // The child labels at 0, 1 and 2 are named for the next three days, in French.
        for (int i = 0; i < 3; i++) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.FRANCE), text(meteo, R.id.layoutTxtViewDays, i));
        }
        assertEquals("Nuageux", text(meteo, R.id.layoutIconDesc, 2));
        // The second child of the weather row holds the icon checked by resource id.
        ImageView icon = (ImageView) ((ViewGroup) meteo.findViewById(R.id.linearLayoutMeteo)).getChildAt(1);
        assertEquals(R.drawable.shower3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Another day's page shows the forecast already fetched; the days it lacks are unavailable.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        BehindCheck.moveTo(activity, 2016, 3);
        View other = openTab(activity, 15, 2);
        assertEquals("Paris", text(other, R.id.textViewCity, -1));
        // The forecast already fetched has nothing for that day, so both the summary and the first
        // day label read Indisponible.
        assertEquals("Indisponible", text(other, R.id.dayViewMeteoSummary, -1));
        assertEquals("Indisponible", text(other, R.id.layoutTxtViewDays, 0));
    }

    /** Without a connection the summary says the forecast is unavailable. */
    @Test
    public void aFailedFetchSaysTheForecastIsUnavailable() throws Exception {
        deviceAt(48.85, 2.35, true);
        // nothing listens on port 1: every connection is refused
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            View meteo = openTab(BehindCheck.start(), today, 2);
            BehindCheck.idle(1500);
            assertEquals("Indisponible", text(meteo, R.id.dayViewMeteoSummary, -1));
        } finally {
            // Cleared in finally so later tests connect normally even if an assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void theUnitsSettingAsksForImperial() throws Exception {
        // Committed synchronously before start, so the app reads the imperial setting as its first
        // fetch is made.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_display_units", "1").commit();
        deviceAt(40.42, -3.70, true);
        View meteo = openTab(BehindCheck.start(), today, 2);
        BehindCheck.idle(1500);
        String summary = text(meteo, R.id.dayViewMeteoSummary, -1);
        // Units change to °F and mph, with a decimal comma in French.
        assertTrue(summary, summary.contains("Température : 79 °F (min. 59 °F, max. 85 °F)") && summary.contains("Vent : 7,4 mph"));
    }

    private static String text(View v, int id, int i) {
        View found = v.findViewById(id);
        // A negative index reads the view itself; otherwise it reads that child of the group.
        return ((TextView) (i < 0 ? found : ((ViewGroup) found).getChildAt(i))).getText().toString();
    }

    /** Taps a day of the month the calendar shows and returns that day's tab (0 day, 1 moon, 2 weather, ...). */
    static View openTab(OptionCropSelectionFragment activity, int dayOfMonth, int tab) throws Exception {
        // Cell 14 always lies in the month shown; matching its month skips same-numbered days from
        // the weeks before and after. With no match, position ends at the list size.
        DateGridFragment shown = shownMonth(activity);
        int position = 0;
        for (DateTime d : shown.getGridAdapter().getDatetimeList()) {
            if (d.getDay() == dayOfMonth && d.getMonth() == shown.getGridAdapter().getDatetimeList().get(14).getMonth()) break;
            position++;
        }
        GridView grid = shown.getGridView();
        // The click is sent to the grid child at the found position.
        grid.performItemClick(grid.getChildAt(position), position, position);
        BehindCheck.idle(300);
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(tab);
        BehindCheck.idle(300);
        // instantiateItem returns the fragment already held for that tab, so its view is the one
        // shown.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** The calendar page showing the model's month. */
    static DateGridFragment shownMonth(OptionCropSelectionFragment activity) {
        // Calendar months count from 0 and date4j months from 1, hence the plus one.
        int month = OptionCropSelectionFragment.calendarModel.getCalendar().get(Calendar.MONTH) + 1;
        for (DateGridFragment page : activity.getCalendarView().getFragments()) {
            // Cell 14 belongs to the page's own month, whatever days from nearby months fill the
            // first row.
            if (page.getGridAdapter().getDatetimeList().get(14).getMonth() == month) return page;
        }
        // Null when no page shows the model's month.
        return null;
    }
}
