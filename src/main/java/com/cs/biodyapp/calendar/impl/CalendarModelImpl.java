/*
 * Builds and holds a fixed grid of 42 CalendarDayImpl cells, six weeks of seven days, for the
 * month of its calendar field, and tracks which cell is selected. fillDays rebuilds the whole grid
 * from that month. setCalendar calls fillDays only when the month changes; otherwise it just moves
 * the selection.
 */
package com.cs.biodyapp.calendar.impl;

import android.content.Context;

import com.cs.biodyapp.astro.CityLocation;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.calendar.CalendarModel;
import com.cs.biodyapp.daily.DayInfoProvider;

import java.util.Calendar;

public class CalendarModelImpl implements CalendarModel {

	private CalendarDayImpl[] days;
	private Calendar calendar;
	private boolean resetOnMonthChange;
	private int selectedIndex;
	private CityLocation state;
	private Context context;

	private static final int NUM_DISPLAYED_DAYS = 42;

	public CalendarModelImpl(Context context) {
		this.selectedIndex = 0;
		this.days = new CalendarDayImpl[NUM_DISPLAYED_DAYS];
		this.state = CityLocation.TOULOUSE;
		this.calendar = Calendar.getInstance();
		this.context = context;
		fillDays(true);
	}

	private void fillDays(boolean resetSelectionOnMonthChange) {

		int currentMonth = calendar.get(Calendar.MONTH), currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		Calendar cellDate = (Calendar) calendar.clone();
		// Every cell is looked up at noon on its date, starting from the first of the month.
		cellDate.set(Calendar.DAY_OF_MONTH, 1);
		cellDate.set(Calendar.HOUR_OF_DAY, 12);
		cellDate.set(Calendar.MINUTE, 0);

		// the grid starts on the Sunday on or before the first of the month
		while (cellDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			cellDate.add(Calendar.DATE, -1);
		}

		// Forty-two cells always cover the month: a 31-day month starting on a Saturday fills
		// cells 6 to 36, leaving 5 cells for the next month.
		for (int i = 0; i < days.length; ++i) {
			MoonState dayInfo = DayInfoProvider.getInstance(context).getDayInfo(cellDate);

			int month = cellDate.get(Calendar.MONTH), day = cellDate.get(Calendar.DAY_OF_MONTH), year = cellDate.get(Calendar.YEAR);
			// Matching on day and month picks the calendar's own date within its month, because
			// leading and trailing cells belong to other months.
			if (day == currentDay && month == currentMonth) {
				selectedIndex = i;
			}
			// The phaseIcon argument is the phase's icon resource.
			days[i] = new CalendarDayImpl(day, month, year, dayInfo, dayInfo.getPhase().getIconRes(), day == currentDay && month == currentMonth && resetSelectionOnMonthChange,
			        month == currentMonth);
			cellDate.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	@Override
	public CalendarDay getDay(int index) {
		return days[index];
	}

	@Override
	public void setCalendar(Calendar date) {
		// Months are counted as year times 12 plus month, so one integer comparison tells whether
		// the month or the year changed.
		int oldMonth = calendar != null ? calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) : -1;
		calendar.clear();
		calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, date.get(Calendar.DATE));
		calendar.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
		calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
		calendar.set(Calendar.MINUTE, 0);
		if (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) != oldMonth) {
			fillDays(getResetOnMonthChange());
		} else {
			setSelectedIndex(indexForDate(calendar));
		}
	}

	@Override
	public Calendar getCalendar() {
		int mounth = calendar.get(Calendar.MONTH);
		// The live instance is returned, and changing it does not rebuild the grid.
		return calendar;
	}

	@Override
	public void setResetOnMonthChange(boolean value) {
		resetOnMonthChange = value;
	}

	public boolean getResetOnMonthChange() {
		return resetOnMonthChange;
	}

	@Override
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public CalendarDay getSelectedDay() {
		return getDay(selectedIndex);
	}

	public int indexForDate(Calendar calendar) {
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; ++i) {
			int month2 = days[i].month();
			if (month1 == month2) {
				// Relies on the first matching cell being the 1st: a month starting on a Wednesday
				// begins at index 3, so day 10 maps to 3 + 10 - 1 = 12. Only the month is
				// compared, not the year, and -1 means no cell has that month.
				return i + day1 - 1;
			}
		}
		return -1;
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public CalendarDay getToday() {
		Calendar now = Calendar.getInstance();
		for (CalendarDayImpl day : days) {
			if (day.day() == now.get(Calendar.DAY_OF_MONTH) && day.month() == now.get(Calendar.MONTH)
					&& day.year() == now.get(Calendar.YEAR)) {
				return day;
			}
		}
		return null;
	}
}
