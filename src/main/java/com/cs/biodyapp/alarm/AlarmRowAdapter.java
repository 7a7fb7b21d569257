/*
 * Shows each stored Alarm as a list row whose text is the alarm's date, then its time, then its
 * message. The row's delete button cancels the alarm through AlarmStore, removes it from the
 * backing list, and refreshes this list, the crop calendar and the reminder list. The adapter
 * reads and removes entries in the same ArrayList it handed to ArrayAdapter, so both see the same
 * rows.
 */
package com.cs.biodyapp.alarm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.Alarm;
import com.cs.biodyapp.data.AlarmStore;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.ui.fragment.ReminderFragment;

import fr.jocs.biodyapppremium.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmRowAdapter extends ArrayAdapter<Alarm> {

	private final Activity activity;
	private final ArrayList<Alarm> rows;
	/**
	 * Holds this adapter so the anonymous click listener can call notifyDataSetChanged on it.
	 */
	private AlarmRowAdapter adapter;

	public AlarmRowAdapter(Activity activity, ArrayList<Alarm> rows) {
		super(activity, R.layout.simplerow, rows);
		adapter = this;
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row view is reused, but the text and the click listener below are set again
		// on every bind, so the row never keeps another position's values.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.simplerow, null);
		}
		TextView text = (TextView) view.findViewById(R.id.rowTextView);
		String textInfo = rows.get(position).message;
		// The time "0000" marks an alarm with no time. Any other time is only checked against the
		// device's time pattern and, if it parses, is put unchanged in front of the message.
		if (!rows.get(position).time.equals("0000")) {
			DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(view.getContext().getApplicationContext());
			try {
				timeFormat.parse(rows.get(position).time);
				textInfo = rows.get(position).time + " " + textInfo;
			} catch (ParseException e) {
				Crashlytics.logException(e);
				e.printStackTrace();
			}
		}
		if (rows.get(position).date.length() > 0) {
			DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(view.getContext().getApplicationContext());
			try {
				// Parsing and then formatting with the same long date format puts the stored date
				// into the device's current long form.
				Date dateOne = dateFormat.parse(rows.get(position).date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateOne);
				String dateStr = dateFormat.format(cal.getTime());
				textInfo = dateStr + " " + textInfo;
			} catch (ParseException e1) {
				Crashlytics.logException(e1);
				// fall back to a date stored as yyyyMMdd
				if (rows.get(position).date.length() == 8) {
					int day = Integer.valueOf(rows.get(position).date.substring(6));
					int month = Integer.valueOf(rows.get(position).date.substring(4, 6));
					int year = Integer.valueOf(rows.get(position).date.substring(0, 4));
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, month, day);
					String dateStr = dateFormat.format(calendar.getTime());
					textInfo = dateStr + " " + textInfo;
				}
			}
		}

		text.setText(textInfo);
		ImageButton delete = (ImageButton) view.findViewById(R.id.buttonDeleteRow);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmStore.cancelAlarm(activity, rows.get(position).id);
				// Removes by the position captured at bind time, which is the same position whose
				// id was just cancelled.
				rows.remove(position);
				adapter.notifyDataSetChanged();
				OptionCropSelectionFragment.getInstance().refreshCalendar();
				ReminderFragment.getInstance().reloadList();
			}
		});
		return view;
	}
}
