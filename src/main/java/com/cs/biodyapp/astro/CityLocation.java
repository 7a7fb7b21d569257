package com.cs.biodyapp.astro;

import android.location.Location;

/**
 * The location of a city from which the moon position is computed.
 *
 */
public class CityLocation {
    /**
     * latitude and longitude are in degrees
     */
    private double latitude, longitude;

    /**
     * last known device Location
     */
    public static Location lastLocation;

    private double altitude;

    /**
     * These shared constants can be changed through the setters. Changing one alters it for every
     * user of the constant.
     */
    public static final CityLocation TOULOUSE = new CityLocation(43.6043, 1.4437, 144d);
    public static final CityLocation PARIS = new CityLocation(48.859, 2.341, 32d);
    public static final CityLocation NEW_YORK = new CityLocation(40.717, -74.017, 2d);
    public static final CityLocation JOHANNESBURG = new CityLocation(-26.200, 28.083, 1766d);
    public static final CityLocation ALGIERS = new CityLocation(36.783, 3.050, 167d);

    /**
     * the currently selected city for moon position
     */
    public static CityLocation current;


    /**
     * Latitude comes before longitude, both in degrees. No range check is made: values beyond ±90
     * or ±180 are kept as given.
     */
    public CityLocation(double latitudeDeg, double longitudeDeg, double altitude) {
        this.setLatitude(latitudeDeg);
        this.setLongitude(longitudeDeg);
        this.setAltitude(altitude);
    }

    /**
     * Leaves latitude, longitude and altitude at 0.
     */
    public CityLocation() {}

    /** in degrees North */
    public double getLatitude() {
        return latitude;
    }

    /** set latitude in degrees, positive is North, negative is south */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** in degrees East */
    public double getLongitude() {
        return longitude;
    }

    /** set longitude in degrees, positive is East, negative is West */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** set the altitude above the sea level */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
