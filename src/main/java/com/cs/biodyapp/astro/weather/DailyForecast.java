/*
 * Parses one entry of a forecast list and exposes it through ForecastItem: time, temperatures,
 * humidity, pressure, weather conditions, wind, clouds, rain and snow. Temperature,
 * WeatherConditions and Wind each parse their own part, and the getters delegate to them.
 */
package com.cs.biodyapp.astro.weather;

import com.cs.biodyapp.astro.ForecastItem;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyForecast implements ForecastItem {

    private long time;
    private Temperature temperature;
    private int humidity;
    private double pressure;
    private WeatherConditions weather;
    private Wind wind;
    private int clouds;
    private double rain;
    private double snow;

    public void parseJson(JSONObject json) throws JSONException{
        // dt is in seconds; multiplying by 1000 gives milliseconds, so dt 86400 becomes 86400000.
        time = json.getLong("dt")*1000;
		temperature = new Temperature();
		temperature.parseJson(json.getJSONObject("temp"));
		// optInt yields 0 and optDouble yields NaN for a missing key. Absent humidity or clouds
		// therefore read as 0, and absent pressure, rain or snow as NaN. dt, temp and weather are
		// required and throw.
		humidity = json.optInt("humidity");
		pressure = json.optDouble("pressure");

		weather = new WeatherConditions();
		weather.parseJson(json.getJSONArray("weather"));

		wind = new Wind();
		// Wind receives the whole entry rather than a sub-object.
		wind.parseJson(json);

		clouds = json.optInt("clouds");
		rain = json.optDouble("rain");
		snow = json.optDouble("snow");
    }

    @Override
    public int getClouds() {
        return clouds;
    }

    @Override
    public double getRain() {
        return rain;
    }

    @Override
    public int getHumidity() {
        return humidity;
    }

    @Override
    public double getPressure() {
        return pressure;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public double getDayTemp() {
        return temperature.getDay();
    }

    @Override
    public String getDescription() {
        // Description and icon both come from entry 0 of the parsed weather conditions.
        return weather.get(0).getDescription();
    }

    @Override
    public String getIcon() {
        return weather.get(0).getIcon();
    }

    @Override
    public double getWindSpeed() {
        return wind.getSpeed();
    }

    @Override
    public double getMaxTemp() {
        return temperature.getMax();
    }

    @Override
    public double getMinTemp() {
        return temperature.getMin();
    }

}
