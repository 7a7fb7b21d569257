/*
 * Reads latitude and longitude from the "lat" and "lon" keys of a JSON object and prints them as
 * coord:{lat:...,lon:...}.
 */
package com.cs.biodyapp.astro.weather;

import org.json.JSONException;
import org.json.JSONObject;

public class Coord
{
	private double latitude;

	private double longitude;

	public void parseJson(JSONObject json) throws JSONException{
		// getDouble throws JSONException when a key is missing. Latitude is set first, so a
		// failure on "lon" leaves the new latitude in place.
		setLatitude(json.getDouble("lat"));
		setLongitude(json.getDouble("lon"));
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("coord:{");
		sb.append("lat:"); sb.append(getLatitude());
		sb.append(",lon:"); sb.append(getLongitude());
		sb.append('}');
		return sb.toString();
	}

}
