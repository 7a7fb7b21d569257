/*
 * Holds one calendar cell built by CalendarModelImpl: the date parts and the MoonState from
 * DayInfoProvider, plus values derived once in loadNote when the object is created. Categories,
 * title, subtitle and description are cached from the MoonState at that point. Signs, phase,
 * distance, visibility, crossing and moon times are read from it on each call. The note flag
 * starts from stored preferences and can be changed later with setNote.
 */
package com.cs.biodyapp.calendar.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.Crossing;
import com.cs.biodyapp.astro.DayCategory;
import com.cs.biodyapp.astro.MoonState;
import com.cs.biodyapp.astro.ZodiacSign;
import com.cs.biodyapp.calendar.CalendarDay;
import com.cs.biodyapp.daily.MoonPhase;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.util.AppUtils;

public class CalendarDayImpl implements CalendarDay {

	private MoonState moonState;
	private int day;
	private int month;
	private int year;
	private DayCategory startCategory;
	private DayCategory endCategory;
	private int phaseIcon;
	private String title;
	private String subtitle;
	private String description;
	private boolean inCurrentMonth;
	private boolean isToday;
	private boolean note;

	public CalendarDayImpl(int day, int month, int year, MoonState moonState, int phaseIcon, boolean isToday, boolean inCurrentMonth) {
		this.moonState = moonState;
		this.phaseIcon = phaseIcon;
		this.day = day;
		this.month = month;
		this.year = year;
		this.inCurrentMonth = inCurrentMonth;
		this.isToday = isToday;
		// moonState must be non-null, because loadNote reads it for every derived field.
		loadNote();
	}

	private void loadNote() {
		// Categories come from the zodiac sign at the start of the day and the one at the end,
		// which hasCategoryChange compares.
		this.startCategory = DayCategory.forZodiacSign(moonState.getZodiacHouse1());
		this.endCategory = DayCategory.forZodiacSign(moonState.getZodiacHouse2());
		this.title = moonState.getZodiacTransit();
		this.subtitle = moonState.getStartText();
		this.description = moonState.getEndText();

		// The note for a day is stored in the PrefsNotes preferences under this date key.
		String idDate = AppUtils.formatDateParts(day, month, year);
		try {
			// Needs an OptionCropSelectionFragment instance. Any failure is logged and the note flag stays false.
			SharedPreferences prefLog = OptionCropSelectionFragment.getInstance().getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE);
			String note = prefLog.getString(idDate, null);
			Boolean hasNote = prefLog.getBoolean("isNote", false);
			// The flag becomes true only when a note exists for this date and the shared isNote
			// preference is true. In every other combination it keeps the field's default of
			// false.
			if (note == null && Boolean.FALSE.equals(hasNote)) {
				this.note = false;
			}
			if (note != null && Boolean.TRUE.equals(hasNote)) {
				this.note = true;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}

	@Override
	public ZodiacSign startSign() {
		return moonState.getZodiacHouse1();
	}

	@Override
	public ZodiacSign endSign() {
		return moonState.getZodiacHouse2();
	}

	@Override
	public int ageInDays() {
		// The cast drops the fractional part, so an age of 3.8 days is reported as 3.
		return (int) moonState.getAgeInDays();
	}

	public boolean hasNote() {
		return note;
	}
	
	/**
	 * Changes only this object; nothing is written back to the preferences.
	 */
	public void setNote(boolean hasNote) {
		note = hasNote;
	}
	
	@Override
	public int year() {
		return year;
	}

	@Override
	public int month() {
		return month;
	}

	@Override
	public int day() {
		return day;
	}

	@Override
	public double visibility() {
		return moonState.getVisibility();
	}
	
	@Override
	public double distance() {
		return moonState.getDistance();
	}

	@Override
	public MoonPhase moonPhase() {
		return moonState.getPhase();
	}

	@Override
	public DayCategory startCategory() {
		return startCategory;
	}

	@Override
	public DayCategory endCategory() {
		return endCategory;
	}

	@Override
	public boolean hasCategoryChange() {
		// startCategory must be non-null, which loadNote ensures only if forZodiacSign returns non-null.
		return startCategory.equals(endCategory) == false;
	}

	@Override
	public String title() {
		return title;
	}

	@Override
	public String subtitle() {
		return subtitle;
	}

	@Override
	public String description() {
		return description;
	}

	@Override
	public long nextFullMoonMillis() {
		return moonState.getNextFullMoon();
	}

	@Override
	public long nextNewMoonMillis() {
		return moonState.getNextNewMoon();
	}

	@Override
	public MoonState moonState() {
		return moonState;
	}

	@Override
	public MoonState.Transition transition() {
		return moonState.getTransition();
	}

	@Override
	public Crossing crossing() {
		return moonState.getCrossing();
	}

	@Override
	public String toString() {
		// Gives the day, month and year separated by spaces, with the month as stored, which is
		// zero-based when CalendarModelImpl builds the cell.
		return "" + day + " " + month + " " + year;
	}
}
