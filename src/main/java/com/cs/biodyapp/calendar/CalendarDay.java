package com.cs.biodyapp.calendar;

import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.daily.MoonPhase;

/**
 * One cell of the calendar grid: its date, moon state, zodiac categories and note flag.
 */
public interface CalendarDay {

	public MoonState dayInfo();
	
	public MoonPhase almanac();

	public ZodiacSign rawSunrise();

	public ZodiacSign rawSunset();

	public Crossing score();
	
	public MoonState.Transition phaseType();

	public DayCategory sunrise();
	
	public DayCategory sunset();

	public int year();

	public int month();

	public int day();

	public int dayNumber();

	public double lunarPhase();
	
	public double lunarAge();

	public String title();

	public String subtitle();

	public String description();
	
	/**
	 * True when the sunrise and sunset categories differ.
	 */
	public boolean hasTimeChange();

	public long sunriseMillis();

	public long sunsetMillis();

	public boolean hasNote();

	/**
	 * Sets the note flag held by this day.
	 */
	public void setNote(boolean hasNote);
	
}
