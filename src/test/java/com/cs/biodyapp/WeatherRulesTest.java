/*
 * Pins down the parsing rules behind the weather tab. CityForecast.fromJson is expected to reject
 * a document that lacks a required key at the city, item or condition level. getForecastAt is
 * expected to pick the first item strictly after a given time. Temperature and WeatherIcon map raw
 * JSON and icon codes to values. The JSON is assembled from the CITY and SKY fragments and item(),
 * so a single key can be removed at a time.
 */
package com.cs.biodyapp;

import com.cs.biodyapp.astro.CityForecast;
import com.cs.biodyapp.astro.ForecastItem;
import com.cs.biodyapp.astro.weather.Temperature;
import com.cs.biodyapp.ui.fragment.MeteoFragment.WeatherIcon;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The parsing rules the weather tab rests on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    /**
     * Ends in a comma so a "list" entry can be appended; replacing that comma with a closing brace
     * yields a forecast with no list at all.
     */
    private static final String CITY = "{\"city\":{\"name\":\"Paris\",\"coord\":{\"lat\":48.85,\"lon\":2.35}},";
    private static final String SKY = "\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"}]";

    /**
     * dt is in seconds: item(129600) comes back from getTime as 129600000 milliseconds.
     */
    private static String item(long dt) {
        return "{\"dt\":" + dt + ",\"temp\":{\"day\":20}," + SKY + "}";
    }

    /**
     * Only a JSONException counts as a rejection; any other exception escapes and fails the test.
     */
    private static boolean rejects(String json) {
        try {
            CityForecast.fromJson(json);
            return false;
        } catch (JSONException expected) {
            return true;
        }
    }

    @Test
    public void requiredKeysOfTheForecastItsItemsAndConditions() {
        String list = "\"list\":[" + item(0) + "]}";
        assertFalse(rejects(CITY + list));
        // In order: no city, a city without coord, and a city with no list.
        assertTrue(rejects("{" + list) && rejects("{\"city\":{\"name\":\"Paris\"}," + list) && rejects(CITY.replaceAll(",$", "}")));
        // Items missing dt, missing temp, and missing the weather array.
        assertTrue(rejects(CITY + "\"list\":[{\"temp\":{}," + SKY + "}]}") && rejects(CITY + "\"list\":[{\"dt\":1," + SKY + "}]}")
                && rejects(CITY + "\"list\":[{\"dt\":1,\"temp\":{}}]}"));
        // The icon key carries its leading comma and the others their trailing one, so each
        // removal still leaves valid JSON and only the missing key can cause the rejection; the
        // key is the failure message.
        for (String key : new String[]{"\"id\":800,", "\"main\":\"Clear\",", "\"description\":\"clear sky\",", ",\"icon\":\"01d\""}) {
            assertTrue(key, rejects(CITY + list.replace(key, "")));
        }
    }

    @Test
    public void getForecastAtGivesTheFirstLaterItemAndDefaultsFillTheRest() throws Exception {
        long day = 86400L, first = (day + 43200) * 1000, second = (2 * day + 43200) * 1000;
        CityForecast forecast = CityForecast.fromJson(CITY + "\"list\":[" + item(day + 43200) + "," + item(2 * day + 43200) + "]}");
        assertEquals(first, forecast.getForecastAt(day * 1000).getTime()); // the first day's midnight
        assertEquals(second, forecast.getForecastAt(first).getTime());     // strictly later, not the item at that time
        assertNull(forecast.getForecastAt(day * 1000 - 1));                // before the first day
        assertNull(forecast.getForecastAt(second));                        // nothing later
        ForecastItem item = forecast.getForecastAt(day * 1000);
        // An item given no humidity or clouds is expected to sum to 0 for them, while absent
        // pressure, rain and wind default to NaN.
        assertEquals(0, item.getHumidity() + item.getClouds());
        assertTrue(Double.isNaN(item.getPressure()) && Double.isNaN(item.getRain()) && Double.isNaN(item.getWindSpeed()));
    }

    @Test
    public void temperatureFormsAndIconCodes() throws Exception {
        Temperature single = new Temperature(), parts = new Temperature();
        // With a "temp" key, temp, temp_min and temp_max are read and the daily day and min are
        // ignored.
        single.parseJson(new JSONObject("{\"temp\":15.5,\"temp_min\":12,\"temp_max\":18,\"day\":99,\"min\":1}"));
        assertEquals("15.5 12.0 18.0", single.getDay() + " " + single.getMin() + " " + single.getMax());
        // Without "temp", day and min are read and temp_max is not, so max stays NaN.
        parts.parseJson(new JSONObject("{\"day\":20,\"min\":10,\"temp_max\":30}"));
        assertEquals("20.0 10.0 NaN", parts.getDay() + " " + parts.getMin() + " " + parts.getMax());
        // Codes match regardless of case.
        assertEquals(WeatherIcon.SUNNY, WeatherIcon.fromCode("01D"));
        assertEquals(WeatherIcon.BROKEN_CLOUDY, WeatherIcon.fromCode("04d"));
        // Broken clouds reuses the cloudy drawable.
        assertEquals(WeatherIcon.CLOUDY.getIconRes(), WeatherIcon.BROKEN_CLOUDY.getIconRes());
        // Empty, null and unmatched codes all fall back to DUNNO.
        for (String unknown : new String[]{"", null, "99x"}) assertEquals(WeatherIcon.DUNNO, WeatherIcon.fromCode(unknown));
    }
}
