/*
 * Contract for turning one calendar day into its moon state.
 */
package com.cs.biodyapp.daily;

import com.cs.biodyapp.astro.MoonState;

import java.util.Calendar;

public interface DayInfoFactory {
    public MoonState getDayInfo(final Calendar day);
}
