/*
 * Parses a JSON weather response into a city name, coordinates and a list of daily forecasts, then
 * looks up the forecast that follows a given time. fromJson creates an instance and calls
 * parseJson. parseJson reads the "city" object through Coord and each "list" entry through
 * DailyForecast. It also records midnight GMT of the first entry's day, which getForecastAt uses
 * as its lower bound.
 */
package com.cs.biodyapp.astro;

import com.cs.biodyapp.astro.weather.Coord;
import com.cs.biodyapp.astro.weather.DailyForecast;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city forecast parsed from JSON
 *
 */
public class CityForecast {

    private String cityName;

    private Coord coord;

    /**
     * Each parseJson call appends to this list in JSON order. startOfDay stays 0 when the list is
     * empty.
     */
    private List<ForecastItem> items = new ArrayList<ForecastItem>();
    private long startOfDay;

    public CityForecast() {}

    public static CityForecast fromJson(String json) throws JSONException {
        CityForecast cityForecast = new CityForecast();
        cityForecast.parseJson(new JSONObject(json));
        return cityForecast;
    }

    public void parseJson(JSONObject json) throws JSONException {
        JSONObject city = json.getJSONObject("city");

        cityName = city.getString("name");

        coord = new Coord();
        coord.parseJson(city.getJSONObject("coord"));

        JSONArray list = json.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            DailyForecast item = new DailyForecast();
            item.parseJson(list.getJSONObject(i));
            items.add(item);
            if (i == 0) {
                // Only the first entry sets startOfDay, so times earlier than that entry's GMT day
                // are rejected by getForecastAt.
                startOfDay = toMidnightGmt(item.getTime());
            }
        }
    }

    /**
     * Truncates to 00:00:00.000 GMT of the same day by forcing AM with HOUR 0. For example, 12:00
     * GMT becomes 00:00 GMT of that day.
     */
    private long toMidnightGmt(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.setTimeInMillis(timestamp);
        c.set(Calendar.AM_PM, Calendar.AM);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public ForecastItem getForecastAt(long time) {
        // Returns the first item whose time is strictly later than the given time, not the item at
        // or before it. If time equals an item's time, the next item is returned.
        for (int i = 0; i < items.size() && time >= startOfDay; i++) {
            ForecastItem forecastItem = items.get(i);
            if (forecastItem.getTime() > time) {
                return forecastItem;
            }
        }
        return null; // time before the first day or after the last item
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Needs parseJson to have run first, because coord is null until then.
     */
    public double getLatitude() {
        return coord.getLatitude();
    }

    public double getLongitude() {
        return coord.getLongitude();
    }
}
