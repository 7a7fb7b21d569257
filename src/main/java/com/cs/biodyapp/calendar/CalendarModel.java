package com.cs.biodyapp.calendar;

import java.util.Calendar;

/**
 * Calendar model holding the displayed month and the selected day.
 */
public interface CalendarModel {

	public abstract CalendarDay getDay(int i);

	/**
	 * Switching to another month rebuilds the displayed days; otherwise only the selection moves.
	 */
	public abstract void setCalendar(Calendar calendar);

	public abstract Calendar getCalendar();

	public abstract void setResetOnMonthChange(boolean value);

	public abstract void setSelectedIndex(int index);
	
	public abstract CalendarDay getSelectedDay();

	public abstract int getSelectedIndex();

	/**
	 * The grid's day that is today, or null when the grid does not show today.
	 */
	public abstract CalendarDay getToday();
	
}
