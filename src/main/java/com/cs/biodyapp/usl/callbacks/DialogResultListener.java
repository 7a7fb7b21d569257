/*
 * Receives a dialog's result values and supplies the calendar event the dialog concerns.
 */
package com.cs.biodyapp.usl.callbacks;

import com.cs.biodyapp.astro.CalendarEvent;

public interface DialogResultListener {

	void onResult(Object[] objects);

	CalendarEvent getEvent();

}
