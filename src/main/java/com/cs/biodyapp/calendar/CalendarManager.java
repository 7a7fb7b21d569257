/*
 * Keeps one process-wide CalendarModel, created lazily on the first getInstance call with whatever
 * Context the static appContext holds at that moment.
 */
package com.cs.biodyapp.calendar;

import android.content.Context;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.calendar.impl.CalendarModelImpl;

public final class CalendarManager {

	private static CalendarManager instance;
	public static Context appContext;

	private CalendarModel calendarModel;
	private CityLocation location;

	public static CalendarManager getInstance() {
		if (null == instance) {
			instance = new CalendarManager();
		}
		return instance;
	}
	
	/**
	 * Sets appContext before construction so the model receives it. If the no-argument getInstance
	 * runs first, the model is built with appContext as it stood then, and later contexts never
	 * reach it.
	 */
	public static CalendarManager getInstance(Context context) {
		appContext = context;
		if (null == instance) {
			instance = new CalendarManager();
		}
		return instance;
	}

	private CalendarManager() {
		this.calendarModel = new CalendarModelImpl(appContext);
		this.location = CityLocation.current;
	}

	public CalendarModel getCalendarModel() {
		return calendarModel;
	}
	
	/**
	 * Returns CityLocation.current at call time, not the location captured at construction.
	 */
	public CityLocation getLocation() {
		return CityLocation.current;
	}
	
}
