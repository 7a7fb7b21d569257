/*
 * Lets the user pick a plant for the Garden Designer from two alphabetical grids, built-in plants
 * and the user's own plants, switched by a spinner. A tap in either grid sends the plant to the
 * listener from the "customDialogInterface" argument, tagged with the constant 2, and closes the
 * dialog. Tapping the localized 'other' entry instead opens PlantAddDialogFragment with this
 * dialog as its listener, so the plant created there comes back through onResult and is forwarded
 * the same way. Dismissal resets the open state of GardenDesignerFragment and PlantInfoDialog.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.CustomPlantDbHelper;
import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.astro.CalendarEvent;
import com.cs.biodyapp.usl.adapter.PlantGridAdapter;
import com.cs.biodyapp.usl.callbacks.DialogResultListener;
import com.cs.biodyapp.util.PlantDatabase;

import fr.jocs.biodyapppremium.R;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Plant chooser dialog for the Garden Designer.
 */
public class PlantChooserDialog extends DialogFragment implements DialogResultListener, Serializable {

    /**
     * Transient because the whole dialog is serialized into the add-plant dialog's arguments; the
     * views are not carried in that state.
     */
    private transient GridView plantsGridView;
    private transient GridView customPlantsGridView;
    private DialogResultListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_garden_designer_plants_chooser, container);

        if (getArguments() != null) {
            listener = (DialogResultListener) getArguments().getSerializable("customDialogInterface");
        }

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        // Both the closed spinner and its drop-down rows use 14sp, all-caps text in the primary
        // colour.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.layout_spinner, getResources().getStringArray(R.array.plant_chooser_types)) {

            /**
             * Customize the spinner size.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary ));
                tv.setAllCaps(true);
                return view;
            }

            /**
             * Customize the spinner size of all items.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary ));
                tv.setAllCaps(true);
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.layout_spinner);
        spinner.setAdapter(spinnerArrayAdapter);

        // Position 0 shows the built-in grid and position 1 the custom grid; see showGrid.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    showGrid(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        // Close button
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Build the list of plants.
        Map<String, Plant> plants = PlantDatabase.getSortedPlants();

        // The comparator puts the 'other' entry first and orders the rest by short name with
        // accented e letters folded to a plain e. Plants whose folded names compare equal keep a
        // single entry, since a TreeSet drops elements its comparator calls equal.
        TreeSet<Plant> sortedPlants = new TreeSet<Plant>(new PlantComparator());
        sortedPlants.addAll(plants.values());

        // The 'other' plant is already localized.
        Plant otherPlant = new Plant(getContext(), getString(R.string.plant_other), "", "", "autre", false);
        // Added after the database plants; the comparator sorts it ahead of them.
        sortedPlants.add(otherPlant);

        plantsGridView = (GridView) view.findViewById(R.id.plants_grid_view);
        PlantGridAdapter plantGridAdapter = new PlantGridAdapter(getActivity(), R.layout.plants_grid_view_item, sortedPlants);

        plantsGridView.setAdapter(plantGridAdapter);

        plantsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The 'other' entry is recognized by its short name matching the localized
                // plant_other string, not by identity, so any plant with exactly that name opens
                // the add dialog too.
                if (plantsGridView.getAdapter().getItem(position) instanceof Plant && ((Plant) plantsGridView.getAdapter().getItem(position)).getShortName().equals(getString(R.string.plant_other))) {
                    Crashlytics.setString("last_UI_action", "User chose 'other' plant in Garden designer");

                    Bundle bundle = new Bundle();
                    // The dialog passes itself as the listener, which is why the class implements
                    // Serializable.
                    bundle.putSerializable("customDialogInterface", PlantChooserDialog.this);

                    PlantAddDialogFragment addPlantDialog = new PlantAddDialogFragment();
                    addPlantDialog.setArguments(bundle);
                    addPlantDialog.show(getFragmentManager(), "dialog_add_plant");
                } else {
                    Crashlytics.setString("last_UI_action", "User chose a plant in Garden designer");

                    selectPlant((Plant) plantsGridView.getAdapter().getItem(position));
                }

                // Dismisses in both branches; the add-plant dialog stays open on its own and
                // reports to onResult afterwards.
                dismiss();

            }
        });

        // Custom plants are read from CustomPlantDbHelper each time the view is created and sorted
        // with the same comparator.
        Map<String, Plant> customPlants = new CustomPlantDbHelper(getContext()).loadPlants();

        TreeSet<Plant> sortedCustomPlants = new TreeSet<Plant>(new PlantComparator());
        sortedCustomPlants.addAll(customPlants.values());

        customPlantsGridView = (GridView) view.findViewById(R.id.custom_plants_grid_view);
        PlantGridAdapter customPlantGridAdapter = new PlantGridAdapter(getActivity(), R.layout.plants_grid_view_item, sortedCustomPlants);

        customPlantsGridView.setAdapter(customPlantGridAdapter);

        customPlantsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Crashlytics.setString("last_UI_action", "User selected a custom plant in Garden designer");
                selectPlant((Plant) customPlantsGridView.getAdapter().getItem(position));

                dismiss();

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar and clears the window background so the inflated layout supplies
        // the visible frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setStyle(STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
        GardenDesignerFragment.resetDialogOpen();
        PlantInfoDialog.resetDialogOpen();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog().getWindow() != null) {
            // Width is 90% of the screen width, for example 1080 pixels gives 972, while height
            // fills the parent.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setLayout((9 * width) / 10, height);
        }
    }

    // returns response
    @Override
    public void onResult(Object[] result) {

        // apply the selected plant to the given element
        selectPlant((Plant)result[0]);

        // Already gone when the add-plant dialog reports, and a copy read back from its arguments
        // after the screen turned has no manager to leave.
        if (isAdded()) dismiss();
    }

    private void showGrid(int pos) {

        // Positions other than 0 and 1 leave both grids as they are.
        switch (pos) {

            case 0:
                customPlantsGridView.setVisibility(View.GONE);
                plantsGridView.setVisibility(View.VISIBLE);

                break;

            case 1:
                customPlantsGridView.setVisibility(View.VISIBLE);
                plantsGridView.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    /**
     * Builds the four-slot result with the tag 2 in slot 0 and the plant in slot 1; slots 2 and 3
     * stay null.
     */
    private void  selectPlant(Plant plant) {

        //return response
        Object[] res = new Object[4];
        res[0] = 2;
        res[1] = plant;
        listener.onResult(res);
    }

    @Override
    public CalendarEvent getEvent() {

        return null;
    }


    /**
     * An inner class rather than a static one because it reads the localized 'other' name through
     * the fragment's getString.
     */
    private class PlantComparator implements Comparator<Object> {

        @Override
        public int compare(Object arg0, Object arg1) {

            return comparePlants((Plant) arg0, (Plant) arg1);
        }

        public int comparePlants(Plant arg0, Plant arg1) {

            // 'other' wins as soon as it is the first argument, so it goes ahead of every other
            // plant.
            if (arg0.getShortName().equals(getString(R.string.plant_other))) {
                return -1;
            } else if (arg1.getShortName().equals(getString(R.string.plant_other))) {
                return 1;
            }

            // Only é, É, È and è are folded and the compare stays case-sensitive: 'céleri' becomes
            // 'celeri' and sorts after 'carotte', while a name starting with an upper-case letter
            // sorts before every lower-case one.
            return arg0.getShortName().replaceAll("[éÉÈè]", "e").compareTo(arg1.getShortName().replaceAll("[éÉÈè]", "e"));
        }
    }
}
