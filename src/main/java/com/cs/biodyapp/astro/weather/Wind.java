package com.cs.biodyapp.astro.weather;

import org.json.JSONObject;

/**
 * The wind of a daily forecast item, whose "speed" key sits in the item itself. A missing key gives
 * NaN.
 */
public class Wind
{
	private double speed;

	public void parseJson(JSONObject json) {
		speed = json.optDouble("speed");
	}

	public double getSpeed() {
		return speed;
	}
}
