/*
 * Edits the plant in one garden cell: it shows the plant's name and type, a date picked through a
 * date picker, and a comments field with a live character count. At creation it reads the cell's
 * event from the listener passed in its arguments, normally the garden grid. The change button
 * opens the plant chooser with this dialog as listener; the chosen plant comes back through
 * onResult with code 2 and replaces the shown one. Save writes the fields into the event and sends
 * it, or null if the plant was cleared, to the listener with code 3, then closes.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.CalendarEvent;
import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.usl.callbacks.DialogResultListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import fr.jocs.biodyapppremium.R;

public class PlantInfoDialog extends DialogFragment implements DialogResultListener, Serializable {
    /**
     * Guards the dialogs opened from here, separate from the grid's guard: the change, reminder
     * and help buttons raise it, and the save button lowers it.
     */
    private static int dialogOpen = 0;
    /**
     * Read from the "customDialogInterface" argument; receives the final result and provides the
     * starting event.
     */
    private transient DialogResultListener listener;
    /**
     * Holds the date shown in the date field; starts at the current time.
     */
    private transient Calendar calendar;
    private transient CalendarEvent plant;
    private transient EditText firstRowField;
    private transient EditText commentsField;
    private transient ImageButton updateButton;
    private transient ImageButton clearPlantButton;
    private transient ImageButton clearDateButton;
    private transient ImageButton helpButton;
    private transient ImageButton reminderButton;
    private transient TextView titleView;
    private transient TextView subtitleView;
    /**
     * Set to this at the end of onCreateDialog and passed to the chooser, so the chooser answers
     * here.
     */
    private transient PlantInfoDialog hostDialog;

    public PlantInfoDialog() {
        plant = null;
        calendar = Calendar.getInstance();
    }

    public static void resetDialogOpen() {
        PlantInfoDialog.dialogOpen = 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_garden_designer_gridview_field_info, null);

        if (getArguments() != null) {
            // The listener is a deserialized copy of the sender; the grid fragment's getEvent
            // handles such a copy.
            listener = (DialogResultListener) (getArguments().getSerializable("customDialogInterface"));
        }

        updateButton = (ImageButton) dialogView.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(v -> {
            if (dialogOpen > 0) return;
            dialogOpen++;

            PlantChooserDialog popUp = new PlantChooserDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("customDialogInterface", hostDialog);
            popUp.setArguments(arguments);
            popUp.show(getActivity().getSupportFragmentManager(),
                    "garden_designer_plants_chooser");
        });

        clearPlantButton = (ImageButton) dialogView.findViewById(R.id.btn_deletion);
        clearPlantButton.setOnClickListener(v -> {
            // Clearing only empties the dialog; the grid drops the stored plant when save sends
            // null.
            plant = null;
            refreshPlantViews();
        });

        reminderButton = (ImageButton) dialogView.findViewById(R.id.btn_reminder);
        reminderButton.setOnClickListener(v -> {
            if (dialogOpen > 0) return;
            dialogOpen++;

            ReminderDialog reminderDialog = new ReminderDialog();
            reminderDialog.show(getFragmentManager(), "dialog_reminder");
        });

        Button saveButton = (Button) dialogView.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(v -> {
            // The local guard is lowered before saving, and onDismiss then lowers the grid's
            // guard.
            PlantInfoDialog.resetDialogOpen();
            savePlant();
        });
        titleView = (TextView) dialogView.findViewById(R.id.title);
        subtitleView = (TextView) dialogView.findViewById(R.id.subtitle);

        firstRowField = (EditText) dialogView.findViewById(R.id.firstRow);
        commentsField = (EditText) dialogView.findViewById(R.id.secondRow);

        DatePickerDialog.OnDateSetListener mDateSetListener =
                (view, year, monthOfYear, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    updateDateField();
                };

        // Tapping the date field opens a picker starting at the date in calendar.
        firstRowField.setOnClickListener(v -> new DatePickerDialog(getActivity(),
                mDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show());

        helpButton = (ImageButton) dialogView.findViewById(R.id.help);
        helpButton.setOnClickListener(v -> {
            if (dialogOpen > 0) return;
            dialogOpen++;

            ResearchResultDialog dialog = new ResearchResultDialog();
            Bundle argument = new Bundle();
            // The help lookup uses the shown plant's short name; the button is visible only for
            // catalog plants.
            argument.putString("vegetableName", plant.getShortName());
            dialog.setArguments(argument);
            dialog.show(getFragmentManager(), "research_result");
        });

        clearDateButton = (ImageButton) dialogView.findViewById(R.id.delete_button);
        clearDateButton.setOnClickListener(v -> firstRowField.setText(null));

        // The cell's stored event, or null for an empty cell.
        plant = listener.getEvent();
        if (plant != null) {
            if (plant.getDate() != null) {
                String format = getString(R.string.date_format);
                SimpleDateFormat sdf = new SimpleDateFormat(format, getResources().getConfiguration().locale);
                try {
                    // If the stored date does not parse, calendar keeps the current time and the
                    // field shows today's date.
                    calendar.setTime(sdf.parse(plant.getDate()));
                } catch (ParseException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                updateDateField();
            }

            commentsField.setText(plant.getDescription());
        }

        // Sets enabled states and texts to match whether a plant is shown.
        refreshPlantViews();

        final int commentsSize = getResources().getInteger(R.integer.garden_designer_comments_size);

        final TextView commentsLabel = (TextView) dialogView.findViewById(R.id.secondRowLabel);
        // The label gets the current comment length and the limit from resources; the watcher
        // updates it on every edit.
        commentsLabel.setText(getString(R.string.garden_designer_comments,
            commentsField.getText().length(), commentsSize));

        final TextWatcher commentsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                commentsLabel.setText(getString(R.string.garden_designer_comments,
                    charSequence.length(), commentsSize));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        };
        commentsField.addTextChangedListener(commentsWatcher);
        hostDialog = this;
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        // Touching outside cancels; onDismiss still resets the grid's guard.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void updateDateField() {
        String format = getString(R.string.date_format);
        SimpleDateFormat sdf = new SimpleDateFormat(format, getResources().getConfiguration().locale);
        firstRowField.setText(sdf.format(calendar.getTime()));
    }

    /**
     * With no plant, every input is emptied and disabled and only the change button stays useful.
     */
    private void refreshPlantViews() {
        if (plant == null) {
            updateButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.selector_btn_vegetable));

            clearPlantButton.setEnabled(false);
            reminderButton.setEnabled(false);
            titleView.setText(R.string.garden_designer_choose_plant);
            subtitleView.setVisibility(View.INVISIBLE);
            commentsField.setText(null);
            commentsField.setEnabled(false);
            firstRowField.setText(null);
            firstRowField.setEnabled(false);
            clearDateButton.setEnabled(false);
            helpButton.setVisibility(View.GONE);
        } else {
            updateButton.setImageDrawable(getResources()
                    .getDrawable(R.drawable.selector_btn_vegetable_change));

            clearPlantButton.setEnabled(true);
            reminderButton.setEnabled(true);
            // Only the first letter is upper-cased: "tomato" becomes "Tomato".
            String nameFirstUpper = plant.getShortName().substring(0, 1).toUpperCase()
                    + plant.getShortName().substring(1);
            titleView.setText(nameFirstUpper);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(plant.getType());
            commentsField.setEnabled(true);
            firstRowField.setEnabled(true);
            if (firstRowField.getText() != null) {
                clearDateButton.setEnabled(true);
            }
            if (plant.isCustom()) {
                helpButton.setVisibility(View.GONE);
            } else {
                helpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only non-empty fields overwrite the event, so an emptied date or comment leaves the earlier
     * value in place.
     */
    private void savePlant() {
        if (plant != null) {
            if (!firstRowField.getText().toString().isEmpty()) {
                plant.setDate(firstRowField.getText().toString());
            }
            if (!commentsField.getText().toString().isEmpty()) {
                plant.setDescription(commentsField.getText().toString());
            }
        }
        /* At this stage, if user has deleted plant on purpose, it will be handled by main fragment
         * since object will be null
         */
        listener.onResult(new Object[]{3, plant, null, null});
        dismiss();
    }

    @Override
    public void onResult(Object[] objects) {
        Crashlytics.setString("last_UI_action", "User wants to display plant information from garden designer");
        if (objects[0] == Integer.valueOf(2)) {
            Plant selectedPlant = (Plant) objects[1];
            plant = new CalendarEvent();
            plant.setName(selectedPlant.getName());
            plant.setType(selectedPlant.getType());
            plant.setCustom(selectedPlant.isCustom());
            plant.setFile(selectedPlant.getFile());
            refreshPlantViews();
        }
    }

    @Override
    public CalendarEvent getEvent() {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        GardenDesignerFragment.resetDialogOpen();
    }
}
