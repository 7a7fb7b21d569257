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

/**
 * Fills its categories, texts and note flag once, when constructed.
 */
public class CalendarDayImpl implements CalendarDay {

	private MoonState dayInfo;
	private int day;
	private int month;
	private int year;
	private DayCategory sunrise;
	private DayCategory sunset;
	private int score;
	private String title;
	private String subtitle;
	private String description;
	private boolean inCurrentMonth;
	private boolean isToday;
	private boolean note;

	public CalendarDayImpl(int day, int month, int year, MoonState dayInfo, int score, boolean isToday, boolean inCurrentMonth) {
		this.dayInfo = dayInfo;
		this.score = score;
		this.day = day;
		this.month = month;
		this.year = year;
		this.inCurrentMonth = inCurrentMonth;
		this.isToday = isToday;
		// dayInfo must be non-null, because loadNote reads it for every derived field.
		loadNote();
	}

	private void loadNote() {
		this.sunrise = DayCategory.forZodiacSign(dayInfo.getZodiacHouse1());
		this.sunset = DayCategory.forZodiacSign(dayInfo.getZodiacHouse2());
		this.title = dayInfo.getZodiacTransit();
		this.subtitle = dayInfo.getStartText();
		this.description = dayInfo.getEndText();

		// month is used as passed; CalendarModelImpl passes Calendar.MONTH.
		String idDate = AppUtils.formatDateParts(day, month, year);
		try {
			// Needs an OptionCropSelectionFragment instance. Any failure is logged and the note flag stays false.
			SharedPreferences prefLog = OptionCropSelectionFragment.getInstance().getSharedPreferences("PrefsNotes", Context.MODE_PRIVATE);
			String note = prefLog.getString(idDate, null);
			Boolean hasNote = prefLog.getBoolean("isNote", false);
			// The flag is set only when the day's note and the global "isNote" agree; in mixed
			// cases it keeps its previous value, false for a new day.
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
	public ZodiacSign rawSunrise() {
		return dayInfo.getZodiacHouse1();
	}

	@Override
	public ZodiacSign rawSunset() {
		return dayInfo.getZodiacHouse2();
	}

	@Override
	public int dayNumber() {
		// Truncated to whole days.
		return (int) dayInfo.getAgeInDays();
	}

	public boolean hasNote() {
		return note;
	}
	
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
	public double lunarAge() {
		return dayInfo.getVisibility();
	}
	
	@Override
	public double lunarPhase() {
		return dayInfo.getIllumination();
	}

	@Override
	public MoonPhase almanac() {
		return dayInfo.getPhase();
	}

	@Override
	public DayCategory sunrise() {
		return sunrise;
	}

	@Override
	public DayCategory sunset() {
		return sunset;
	}

	@Override
	public boolean hasTimeChange() {
		// sunrise must be non-null, which loadNote ensures only if forZodiacSign returns non-null.
		return sunrise.equals(sunset) == false;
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
	public long sunriseMillis() {
		return dayInfo.getRiseTime();
	}

	@Override
	public long sunsetMillis() {
		return dayInfo.getSetTime();
	}

	@Override
	public MoonState dayInfo() {
		return dayInfo;
	}

	@Override
	public MoonState.Transition phaseType() {
		return dayInfo.getTransition();
	}

	@Override
	public Crossing score() {
		return dayInfo.getCrossing();
	}

	@Override
	public String toString() {
		// month is printed as stored.
		return "" + day + " " + month + " " + year;
	}
}
