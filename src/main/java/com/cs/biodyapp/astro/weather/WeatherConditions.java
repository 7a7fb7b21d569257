package com.cs.biodyapp.astro.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A forecast item's "weather" array: one WeatherCondition per entry, in the array's order.
 */
public class WeatherConditions
{
	private List<WeatherCondition> conditions = new ArrayList<WeatherCondition>();

	public void parseJson(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			WeatherCondition condition = new WeatherCondition();
			condition.parseJson(json.getJSONObject(i));
			conditions.add(condition);
		}
	}

	public WeatherCondition get(int index) {
		return conditions.get(index);
	}
}
