package com.cs.biodyapp.astro.weather;

import org.json.JSONObject;

/**
 * The wind of a daily forecast item, whose "speed" and "deg" keys sit in the item itself. A missing
 * key gives NaN.
 */
public class Wind
{
	private double speed;

	private double deg;

	public void parseJson(JSONObject json) {
		speed = json.optDouble("speed");
		deg = json.optDouble("deg");
	}

	public double getSpeed() {
		return speed;
	}
}
