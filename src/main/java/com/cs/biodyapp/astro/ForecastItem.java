package com.cs.biodyapp.astro;

/**
 * Weather forecast for a city at a given time
 */
public interface ForecastItem {

    /**
     * Milliseconds since the epoch; DailyForecast converts the JSON seconds.
     */
    long getTime();

    double getDayTemp();

    double getMaxTemp();

    double getMinTemp();

    int getHumidity();

    double getPressure();

    double getWindSpeed();

    int getClouds();

    double getRain();

    String getDescription();

    String getIcon();
}
