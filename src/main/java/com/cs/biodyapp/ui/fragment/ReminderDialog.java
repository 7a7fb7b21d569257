/*
 * Shows a dialog where the user picks a date and time and types a message, then saves them as a
 * reminder. The picker listeners write into the shared calendar field and reformat the date and
 * time buttons. Saving parses those button texts back into a Calendar, builds a numeric id from
 * it, stores an Alarm, schedules it and enables the boot receiver. On dismissal the dialog calls
 * back its target fragment, so the screen that opened it can reload.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.alarm.BootReceiver;
import com.cs.biodyapp.data.Alarm;
import com.cs.biodyapp.data.AlarmStore;
import com.cs.biodyapp.calendar.CalendarManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import fr.jocs.biodyapppremium.R;

public class ReminderDialog extends DialogFragment {

    /**
     * The visible text of these buttons is what saving reads: getSelectedDateTime parses it back,
     * and the Alarm stores it as is.
     */
    private Button dateButton;
    private Button timeButton;
    private String message = null;
    /**
     * The working date and time, starting at the moment this object is created; only the two
     * picker listeners change it.
     */
    private Calendar calendar = Calendar.getInstance();
    private AppCompatEditText messageField;
    private static ReminderDialog current = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View promptsView = inflater.inflate(R.layout.dialog_reminder, null);

        Button saveButton = (Button) promptsView.findViewById(R.id.save_button);
        dateButton = (Button) promptsView.findViewById(R.id.date_button);
        timeButton = (Button) promptsView.findViewById(R.id.time_button);
        messageField = (AppCompatEditText) promptsView.findViewById(R.id.reminder_message);

        DatePickerDialog.OnDateSetListener dateListener = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate();
        };

        TimePickerDialog.OnTimeSetListener timeListener = (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            updateTime();
        };

        // Each picker opens on the values already in calendar, so reopening it shows the last
        // choice.
        dateButton.setOnClickListener(v -> new DatePickerDialog(getActivity(), dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show());

        timeButton.setOnClickListener(v -> new TimePickerDialog(getActivity(), 0,
                timeListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext())).show());

        saveButton.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // If a button text does not parse, the exception is logged and c stays at the current
            // moment, so the reminder is saved for now.
            try {
                c = getSelectedDateTime();
            } catch (ParseException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
            message = messageField.getText().toString();
            // Id built from the last digit of the year, the day of the year and the time of day
            int id = (c.get(Calendar.SECOND) + (c.get(Calendar.MINUTE) * 60) + (c.get(Calendar.HOUR_OF_DAY) * 3600) +
                    ((c.get(Calendar.YEAR) % 2000) % 10) * 100000000 + c.get(Calendar.DAY_OF_YEAR) * 100000);
            Alarm alarm = new Alarm(id,
                    dateButton.getText().toString(),
                    timeButton.getText().toString(),
                    message);
            // The Alarm keeps the formatted texts, not the Calendar; c itself goes only to
            // scheduling.
            AlarmStore.addAlarm(getActivity().getApplication(), alarm);
            scheduleAlarm(c, alarm);
            // The crop calendar is redrawn only when the reminder's month equals the month its
            // model currently shows.
            int shownMonth = CalendarManager.getInstance().getCalendarModel().getCalendar().get(Calendar.MONTH);
            if (c.get(Calendar.MONTH) == shownMonth)
                OptionCropSelectionFragment.getInstance().refreshCalendar();
            getDialog().dismiss();
        });

        // Fills both buttons before the dialog is shown, so saving without touching a picker still
        // parses valid text.
        updateDate();
        updateTime();

        builder.setView(promptsView);
        ImageButton closeButton = (ImageButton) promptsView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> getDialog().dismiss());

        builder.setTitle("");
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        current = this;
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getTargetFragment() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getTargetFragment()).onDismiss(dialog);
        }
        PlantInfoDialog.resetDialogOpen();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen; skipped when the dialog has no window.
        if (getDialog().getWindow() == null) return;
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Passes c to BootReceiver.scheduleAlarm, then enables the BootReceiver component;
     * DONT_KILL_APP keeps the running app alive while the component state changes.
     */
    private void scheduleAlarm(Calendar c, Alarm alarm) {
        BootReceiver.scheduleAlarm(c, getActivity(), alarm);
        ComponentName receiver = new ComponentName(getActivity().getApplicationContext(), BootReceiver.class);
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Uses the same long date format that getSelectedDateTime parses with; if one changes and the
     * other does not, parsing fails.
     */
    private void updateDate() {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity().getApplicationContext());
        dateButton.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Rebuilds the chosen moment from the button texts rather than from calendar, and throws
     * ParseException when a text does not match its locale format.
     */
    private Calendar getSelectedDateTime() throws ParseException {

        java.text.DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity().getApplicationContext());
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity().getApplicationContext());

        return combineDateTime(dateFormat.parse(dateButton.getText().toString()),
                timeFormat.parse(timeButton.getText().toString()));
    }

    /**
     * Uses the locale time format from getTimeFormat, the same one getSelectedDateTime parses
     * with.
     */
    private void updateTime() {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity().getApplicationContext());
        timeButton.setText(timeFormat.format(calendar.getTime()));
    }

    /**
     * Takes day, month and year from date, and hour, minute and second from time. Milliseconds
     * stay at the current moment's value, because combined starts as Calendar.getInstance(). For a
     * date of 3 May and a time of 08:15, the result is 3 May 08:15.
     */
    public Calendar combineDateTime(Date date, Date time) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);

        Calendar combined = Calendar.getInstance();
        combined.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));
        combined.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
        combined.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
        combined.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        combined.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        combined.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));

        return combined;
    }
}
