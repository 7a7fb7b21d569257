/*
 * Parses a temperature object in either of two shapes and exposes day, min and max. Any value the
 * JSON does not supply stays NaN from the constructor.
 */
package com.cs.biodyapp.astro.weather;

import org.json.JSONException;
import org.json.JSONObject;

public class Temperature {

	private double day, morning, night, evening, min, max;

	public Temperature() {
		day = Double.NaN;
		morning = Double.NaN;
		night = Double.NaN;
		evening = Double.NaN;
		min = Double.NaN;
		max = Double.NaN;
	}

	public void parseJson(JSONObject json) throws JSONException {
		// In the "temp" shape, only day, min and max are filled, so morning, evening and night
		// keep NaN.
		if (json.has("temp")) {
			// single temperature with min and max
			day = json.getDouble("temp");
			// In this branch, "temp" is required because getDouble throws. temp_min and temp_max
			// fall back to NaN through optDouble.
			min = json.optDouble("temp_min");
			max = json.optDouble("temp_max");
		} else {
			// temperatures per part of the day
			day = json.optDouble("day");
			morning = json.optDouble("morn");
			night = json.optDouble("night");
			evening = json.optDouble("eve");
			min = json.optDouble("min");
			max = json.optDouble("max");
		}
	}

	public double getDay() {
		return day;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
