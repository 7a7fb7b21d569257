/*
 * Holds one weather condition read from JSON: a numeric id, a main label, a description and an
 * icon code. toString prints them as {id:...,main:...,description:...,icon:...}.
 */
package com.cs.biodyapp.astro.weather;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCondition
{
	private int id;

	private String main;

	private String description;

	private String icon;

	public void parseJson(JSONObject json) throws JSONException {
		// All four keys are required, since getInt and getString throw JSONException on a missing
		// key. Fields are set in order, so a failure on a later key leaves the earlier fields
		// already updated.
		setId(json.getInt("id"));
		setMain(json.getString("main"));
		setDescription(json.getString("description"));
		setIcon(json.getString("icon"));
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public String getMain() {
		return main;
	}

	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("id:"); sb.append(getId());
		sb.append(",main:"); sb.append(getMain());
		sb.append(",description:"); sb.append(getDescription());
		sb.append(",icon:"); sb.append(getIcon());
		sb.append('}');
		return sb.toString();
	}
}
