/*
 * Describes one cell of the month grid: its date, the moon's state, phase, signs and day
 * categories for that day, its texts, and a note flag, which is the only value with a setter.
 */
package com.cs.biodyapp.calendar;

import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.daily.MoonPhase;

public interface CalendarDay {

	public MoonState moonState();
	
	public MoonPhase moonPhase();

	public ZodiacSign startSign();

	public ZodiacSign endSign();

	public Crossing crossing();
	
	public MoonState.Transition transition();

	public DayCategory startCategory();
	
	public DayCategory endCategory();

	public int year();

	/**
	 * CalendarModelImpl fills this from Calendar.MONTH, so it is zero-based, with January as 0.
	 */
	public int month();

	public int day();

	public int ageInDays();

	public double distance();
	
	public double visibility();

	public String title();

	public String subtitle();

	public String description();
	
	/**
	 * True when the start and end categories differ.
	 */
	public boolean hasCategoryChange();

	public long nextFullMoonMillis();

	public long nextNewMoonMillis();

	public boolean hasNote();

	public void setNote(boolean hasNote);
	
}
