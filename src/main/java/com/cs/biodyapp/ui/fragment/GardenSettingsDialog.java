/*
 * Shows a frameless dialog where the user names a garden and picks its column and row counts, then
 * hands the choices to a DialogResultListener taken from the arguments. onCreateDialog binds the
 * three input views, seeds them from the arguments and wires a close button and a validation
 * button. Validation reports a four-slot result and then dismisses. Every way of closing ends in
 * onDismiss, which resets GardenDesignerFragment's open state.
 */
package com.cs.biodyapp.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.cs.biodyapp.usl.callbacks.DialogResultListener;

import fr.jocs.biodyapppremium.R;

/**
 * Dialog to ask for custom garden settings.
 * Asks for name for the garden
 * the number of columns
 * and the number of rows.
 * Can be cancelled, reponse is returned to the listener.
 */
public class GardenSettingsDialog extends DialogFragment{

	private NumberPicker columnPicker;
	private NumberPicker rowPicker;
	private EditText nameField;
	private DialogResultListener listener; 

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_garden_designer_settings, null);
        
        // Binding must run before the arguments block below, which writes into the pickers and the
        // name field.
        bindViews(view);

		// Without arguments the listener stays null, and the validation button only closes the dialog.
		Bundle args = getArguments();
		if (args != null) {
			listener = (DialogResultListener) args.getSerializable("customDialogInterface");

			// Columns range from 4 to 8 and rows from 4 to 10; with wrapping off the wheel stops
			// at each end instead of jumping from 8 back to 4.
			columnPicker.setMinValue(4);
			columnPicker.setMaxValue(8);
			columnPicker.setValue(args.getInt("columnCount"));
			columnPicker.setWrapSelectorWheel( false );

			rowPicker.setMinValue(4);
			rowPicker.setMaxValue(10);
			rowPicker.setValue(args.getInt("rowCount"));
			rowPicker.setWrapSelectorWheel( false );

			// The default name is only a hint, so the field stays empty until the user types; the
			// "defaultName" argument wins over the resource string.
			nameField.setHint(args.getString("defaultName", getResources().getString(R.string.garden_designer_default_name)));
		}

        ImageButton closeButton = (ImageButton)view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes without reporting anything to the listener.
                getDialog().dismiss();
            }
        });

		Button btn = (Button)view.findViewById(R.id.settings_validation_button);
		btn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Slot 0 holds the constant 1 (PlantChooserDialog puts 2 in the same slot), slot 1
				// the name, slots 2 and 3 the column and row counts. An empty field leaves the
				// hint, a CharSequence, in slot 1; typing "Potager" replaces it with that String.
				Object[] result = new Object[4];
				result[0] = 1;
				result[1] = nameField.getHint();

				if (nameField.getText() != null && !nameField.getText().toString().isEmpty()) {
					result[1] = nameField.getText().toString();
				}
				result[2] = columnPicker.getValue();
				result[3] = rowPicker.getValue();

				if (listener != null) listener.onResult(result);

				dismiss();
			}
		});

		builder.setView(view);

        AlertDialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        return d;
		
	}

	private void bindViews(View view) {

		nameField = (EditText) view.findViewById(R.id.name);
		columnPicker = (NumberPicker) view.findViewById(R.id.column);
		rowPicker = (NumberPicker) view.findViewById(R.id.row);
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including a tap outside the dialog allowed by
        // setCanceledOnTouchOutside.
        GardenDesignerFragment.resetDialogOpen();
    }

}
