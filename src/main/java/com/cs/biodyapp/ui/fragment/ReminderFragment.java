/*
 * Lists the stored reminders and opens ReminderDialog from the floating button. When the dialog is
 * dismissed it calls onDismiss here, which reloads the list from AlarmStore.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.alarm.AlarmRowAdapter;
import com.cs.biodyapp.data.Alarm;
import com.cs.biodyapp.data.AlarmStore;

import java.util.ArrayList;

import fr.jocs.biodyapppremium.R;

public class ReminderFragment extends Fragment implements DialogInterface.OnDismissListener {


    private ListView reminderList;
    private TextView emptyText;

    /**
     * Set at the end of onCreateView, so getInstance returns null until the first view is created
     * and afterwards returns the most recent one.
     */
    private static ReminderFragment instance;

    public static ReminderFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reminder, container, false);
        reminderList = (ListView) v.findViewById(R.id.alarmListView);
        emptyText = (TextView) v.findViewById(R.id.subtitle);
        FloatingActionButton addAlarm = (FloatingActionButton) v.findViewById(R.id.alarm_fab_button);
        addAlarm.setOnClickListener(view -> {
            ReminderDialog dialog = new ReminderDialog();
            // This fragment becomes the target so that ReminderDialog.onDismiss can call it back;
            // instance is already set by the time the button is tapped.
            dialog.setTargetFragment(instance, 0);
            dialog.show(getFragmentManager(), "dialog_reminder");
        });
        reloadList();
        instance = this;
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        reloadList();
    }

    /**
     * Shows the empty text first and hides it only after a non-empty load, so on any exception it
     * stays visible. Errors are logged to Crashlytics and not rethrown, and each call builds a new
     * adapter.
     */
    public void reloadList() {
        try {
            emptyText.setVisibility(View.VISIBLE);
            ArrayList<Alarm> alarms = AlarmStore.loadAlarms(getActivity());
            AlarmRowAdapter adapter = new AlarmRowAdapter(getActivity(), alarms);
            reminderList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (!alarms.isEmpty()) emptyText.setVisibility(View.GONE);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }
}
