/*
 * Shows one garden at a time as a grid of square buttons, one per cell, and lets the user switch
 * gardens, add them (premium only, up to five), rename, resize or delete them, and place plants in
 * cells. onCreateView loads every garden from GardenDatabase into the gardens list and draws the
 * one at gardenIndex through redrawGrid, which is called again after each change to the list or
 * the database. Each dialog opened here gets this fragment serialized in its arguments and answers
 * through onResult with a code in the first slot: 1 for garden settings, 2 for a chosen plant, 3
 * for edited plant details. selectedPlantIndex records which cell the open dialog is about, and
 * getEvent hands that cell's event to the dialogs.
 */
package com.cs.biodyapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.astro.CalendarEvent;
import com.cs.biodyapp.astro.Schedule;
import com.cs.biodyapp.billing.BillingManager;
import com.cs.biodyapp.data.GalleryFiles;
import com.cs.biodyapp.data.GardenDatabase;
import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.promotions.BuyAppDialog;
import com.cs.biodyapp.promotions.Premium;
import com.cs.biodyapp.usl.activity.BaseActivity;
import com.cs.biodyapp.usl.callbacks.ActivityCallbacks;
import com.cs.biodyapp.usl.callbacks.DialogResultListener;
import com.cs.biodyapp.util.PlantDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.Normalizer;
import java.util.List;
import java.util.Map;

import fr.jocs.biodyapppremium.R;

public class GardenDesignerFragment extends Fragment implements DialogResultListener, Serializable {
    /**
     * Static guard shared by every instance, so only one dialog is open at a time. Each opener
     * raises it. onResult, resetDialogOpen and PlantInfoDialog.onDismiss set it back to 0.
     */
    private static int dialogOpen = 0;
    /**
     * Position in gardens of the garden on screen; the arrows, addGarden and deleteCurrentGarden
     * move it, and redrawGrid reads the garden there.
     */
    private int gardenIndex = 0;
    /**
     * Index of the cell the open dialog concerns, in the order redrawGrid adds buttons. It is read
     * from the tapped button's tag, becomes the event id in onResult, and is the key getEvent
     * looks up.
     */
    private int selectedPlantIndex = 0;
    /**
     * Views, data and billing are transient, so a copy of this fragment serialized into dialog
     * arguments carries only the two index fields.
     */
    private transient TextView gardenName;
    private transient GridLayout gardenLayout;
    private transient List<Schedule> gardens;
    /**
     * Played on an empty cell when it is tapped, fading it from 0.8 to 0.2 opacity.
     */
    private transient AlphaAnimation fadeAnimation = new AlphaAnimation(0.8F, 0.2F);
    private transient GardenDatabase gardenDatabase;
    /**
     * Catalog plants keyed by short name; redrawGrid reads a plant's picture file name from it.
     */
    private transient Map<String, Plant> plantInfos;
    private transient BillingManager billing;

    /**
     * Called from onResult and from PlantInfoDialog.onDismiss so the grid accepts taps again once
     * a dialog closes.
     */
    public static void resetDialogOpen() {
        GardenDesignerFragment.dialogOpen = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With any other host activity billing stays null, and that null is what the add button
        // passes to BuyAppDialog.
        if (context instanceof BaseActivity) {
            billing = ((BaseActivity) context).getBillingManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_garden_designer, container, false);
        // The database helper survives view recreation, so a new one is made only on the first
        // onCreateView.
        if (gardenDatabase == null) {
            gardenDatabase = new GardenDatabase(rootView.getContext());
        }
        plantInfos = PlantDatabase.getSortedPlants();

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.garden_designer);

        if (rootView.getContext() instanceof OptionCropSelectionFragment) {
            ((OptionCropSelectionFragment) rootView.getContext()).onGardenDesignerOpened();
        }

        ImageButton addButton = (ImageButton) rootView.findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users are offered the purchase dialog instead. Premium users can
                // hold at most five gardens: with five stored, the add button only shows a toast.
                if (Premium.PremiumState.isPremium()) {
                    if (gardens.size() < 5) {
                        addGarden();
                    } else {
                        Toast.makeText(getActivity(), R.string.garden_designer_max_gardens_reached, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    BuyAppDialog.showBuyDialog(getActivity(),
                        PreferenceManager.getDefaultSharedPreferences(rootView.getContext()).edit(),
                        0, billing);
                }
            }
        });

        ImageButton leftArrow = (ImageButton) rootView.findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftArrow();
            }
        });

        ImageButton rightArrow = (ImageButton) rootView.findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightArrow();
            }
        });

        ImageButton deleteButton = (ImageButton) rootView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs confirmation; only the positive button calls deleteCurrentGarden.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.garden_designer_alert_dialog_title))
                    .setMessage(getString(R.string.garden_designer_alert_dialog_content))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteCurrentGarden();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
            }
        });

        ImageButton settingsButton = (ImageButton) rootView.findViewById(R.id.settings_fab_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared guard: while any dialog counted in dialogOpen is open, further taps are
                // ignored.
                if (dialogOpen > 0) return;
                dialogOpen++;

                GardenSettingsDialog dialog = new GardenSettingsDialog();
                Bundle args = new Bundle();
                // The dialog reports back through onResult with code 1.
                args.putSerializable("customDialogInterface", GardenDesignerFragment.this);
                // The settings dialog starts from the grid's current name and size; for a new
                // garden that is 6 columns by 8 rows.
                args.putString("defaultName", gardenName.getText().toString());
                args.putInt("columnCount", gardenLayout.getColumnCount());
                args.putInt("rowCount", gardenLayout.getRowCount());
                dialog.setArguments(args);
                dialog.show(getActivity().getFragmentManager(), "garden_designer_settings");
            }
        });

        // These lookups must come before redrawGrid, which writes the title and the cells into
        // them.
        gardenName = (TextView) rootView.findViewById(R.id.garden_name);
        gardenLayout = (GridLayout) rootView.findViewById(R.id.garden_layout);
        gardenLayout.setUseDefaultMargins(false);
        gardenLayout.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        gardenLayout.setRowOrderPreserved(false);

        // gardens must be filled before redrawGrid, which indexes it with gardenIndex.
        gardens = gardenDatabase.getGardens();

        redrawGrid();

        // The host's loading state is cleared only after the first grid is drawn.
        if (getActivity() instanceof ActivityCallbacks) {
            ((ActivityCallbacks) getActivity()).setLoading(false);
        }

        return rootView;
    }

    /**
     * With no gardens stored, a 6 x 8 default
     * garden is inserted first, so the grid is never empty. The object returned by insertGarden is
     * the one kept in the list.
     */
    private void redrawGrid() {
        Schedule currentGarden;
        if (gardens.size() > 0) {
            // Callers keep gardenIndex inside the list whenever it is not empty.
            currentGarden = gardens.get(gardenIndex);
        } else {
            currentGarden = new Schedule();
            currentGarden.setTitle(
                getResources().getString(R.string.garden_designer_default_name)
        );

            // Setting default garden settings
            currentGarden.setColumnCount(6);
            currentGarden.setRowCount(8);

            // Inserting at once means the default garden has a database id before plants are added
            // to it.
            currentGarden = gardenDatabase.insertGarden(currentGarden);
            gardens.add(currentGarden);
        }

        // The cell size is computed from the current screen for each drawing; see computeCellSize
        // for a traced example.
        int buttonSize = computeCellSize(currentGarden.getColumnCount(), currentGarden.getRowCount());
        gardenName.setText(currentGarden.getTitle());
        // Old buttons are removed before the counts change, so the grid never holds cells from two
        // sizes.
        gardenLayout.removeAllViews();
        gardenLayout.setColumnCount(currentGarden.getColumnCount());
        gardenLayout.setRowCount(currentGarden.getRowCount());

        // One button per cell, added in row-major order: with 6 columns, i = 7 is row 1, column 1.
        // A cell shows a plant only when the garden's events hold an entry under that index.
        for (int i = 0; i < currentGarden.getColumnCount() * currentGarden.getRowCount(); i++) {
            ImageButton pictoButton = new ImageButton(getActivity());
            if (currentGarden.getEvents() != null && currentGarden.getEvents().get(i) != null) {

                try {
                    CalendarEvent plant = currentGarden.getEvents().get(i);
                    // Catalog plants use a bundled drawable; custom plants use the user's photo
                    // file.
                    if (!plant.isCustom()) {
                        // NFD splits accented letters into base letter plus mark, and the regex
                        // drops the marks, so "é" becomes "e" and the name can match a drawable
                        // resource, whose names allow only ASCII.
                        String pictoName = Normalizer.normalize(
                            plantInfos.get(
                                plant.getShortName()
                            ).getFile(),
                            Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        // getIdentifier gives 0 when no drawable has that name; loading id 0 then
                        // throws, which the catch below handles.
                        int drawableId = getResources().getIdentifier(
                            pictoName,
                            "drawable",
                            getActivity().getPackageName());
                        // With a 154 px cell, integer division gives a 123 x 92 px bitmap.
                        Drawable pictoDrawable = ContextCompat.getDrawable(getActivity(), drawableId);
                        // Shrinking picture to 4/5 of the cell width and 3/5 of its height
                        pictoButton.setImageDrawable(new BitmapDrawable(
                            getResources(),
                            Bitmap.createScaledBitmap(
                                (((BitmapDrawable) pictoDrawable).getBitmap()),
                                buttonSize * 4 / 5,
                                buttonSize * 3 / 5,
                                true
                            )));

                    } else {
                        // The path stored on the event points at the user's photo.
                        File photoFile = new File(plant.getFile());
                        Context context = getContext();
                        FragmentActivity activity = getActivity();
                        if (context != null && activity != null) {
                            // The file is read through the app's FileProvider authority as a
                            // content URI, both for EXIF and for the bitmap.
                            Uri temporaryURI = FileProvider.getUriForFile(context,
                                    "fr.jocs.biodyapppremium.provider",
                                    photoFile);
                            try {
                                InputStream input = activity.getContentResolver().openInputStream(temporaryURI);
                                // EXIF orientation is read from its own stream, closed before the
                                // full bitmap is decoded from a second one.
                                ExifInterface exif = new ExifInterface(input);
                                input.close();
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                Bitmap picture = MediaStore.Images.Media.getBitmap(
                                        activity.getContentResolver(),
                                        temporaryURI);

                                // Rotated per the EXIF orientation and cropped to a square, then
                                // scaled to half the cell size. With a 154 px cell the image
                                // is 77 px.
                                Bitmap croppedBitmap = GalleryFiles.cropToSquare(picture, orientation);
                                final Bitmap bitmap = GalleryFiles
                                        .rotate(croppedBitmap, buttonSize / 2, ExifInterface.ORIENTATION_NORMAL);
                                pictoButton.setImageBitmap(bitmap);

                                // Always save the new (resized) file.
                                FileOutputStream fout = new FileOutputStream(photoFile);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                fout.flush();
                                fout.close();
                            } catch (IOException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    }
                    // A tap on an occupied cell opens the plant details dialog for that cell.
                    pictoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialogOpen > 0) return;
                            dialogOpen++;

                            // The tag was set to the cell index when the grid was drawn.
                            selectedPlantIndex = (int) (view.getTag());

                            PlantInfoDialog popUp = new PlantInfoDialog();
                            Bundle arguments = new Bundle();
                            arguments.putSerializable("customDialogInterface", GardenDesignerFragment.this);
                            popUp.setArguments(arguments);
                            popUp.show(getFragmentManager(), "garden_designer_plant_info");
                        }
                    });
                } catch (Exception e) {
                    // Any other failure while drawing a stored plant, such as an unknown short
                    // name or a non-bitmap drawable, removes that plant from the database. The
                    // button then has no tap listener, only the long-click one added below.
                    Crashlytics.logException(e);
                    CalendarEvent ev = currentGarden.getEvents().get(i);
                    gardenDatabase.deleteVegetable(ev.getRowId());
                    // Gone from the garden in memory too, so the next drawing shows an empty cell.
                    currentGarden.getEvents().remove(i);
                }
            } else {
                // A tap on an empty cell blinks it and opens the plant chooser, which answers with
                // code 2.
                pictoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialogOpen > 0) return;
                        dialogOpen++;

                        selectedPlantIndex = (int) (view.getTag());

                        /* Anim blink button */
                        view.startAnimation(fadeAnimation);

                        PlantChooserDialog popUp = new PlantChooserDialog();
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("customDialogInterface", GardenDesignerFragment.this);
                        popUp.setArguments(arguments);
                        popUp.show(getActivity().getSupportFragmentManager(),
                                "garden_designer_plants_chooser");
                    }
                });
            }
            // Minimum size keeps every cell square at the computed size even with no image.
            pictoButton.setMinimumWidth(buttonSize);
            pictoButton.setMinimumHeight(buttonSize);
            pictoButton.setBackgroundColor(ContextCompat.getColor(getActivity(),
                R.color.caldroid_white));
            // The tag carries the cell index to every listener, which copies it into
            // selectedPlantIndex.
            pictoButton.setTag(i);
            // A long press on any cell, empty or not, opens the details dialog.
            pictoButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (dialogOpen > 0) return true;
                    dialogOpen++;

                    selectedPlantIndex = (int) (view.getTag());

                    PlantInfoDialog popUp = new PlantInfoDialog();
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("customDialogInterface", GardenDesignerFragment.this);
                    popUp.setArguments(arguments);
                    popUp.show(getFragmentManager(), "garden_designer_plant_info");
                    return true;
                }
            });
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // A 1 px margin on each side leaves a 2 px gap between neighbouring cells.
            param.setMargins(1, 1, 1, 1);
            pictoButton.setLayoutParams(param);
            pictoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Adding at index i keeps view order equal to cell index, which the tags and event
            // keys rely on.
            gardenLayout.addView(pictoButton, i);
        }
    }

    /**
     * When the last garden goes, the list is empty with gardenIndex still 0, and redrawGrid
     * inserts a fresh default garden.
     */
    public void deleteCurrentGarden() {
        gardenDatabase.deleteGarden(gardens.get(gardenIndex));
        gardens.remove(gardenIndex);
        // After deleting the last entry, the index moves back to the new last garden: deleting
        // index 2 of 3 leaves index 1.
        if (!gardens.isEmpty() && gardenIndex > gardens.size() - 1) {
            gardenIndex = gardens.size() - 1;
        }
        redrawGrid();
    }

    public void onLeftArrow() {
        // Both arrows stop at the ends of the list with a toast instead of wrapping around.
        if (gardenIndex > 0) {
            gardenIndex--;
            redrawGrid();
        } else {
            Toast.makeText(getActivity(),
                getResources().getString(R.string.garden_designer_no_more_gardens),
                Toast.LENGTH_SHORT)
                .show();
        }
    }

    public void onRightArrow() {
        if (gardenIndex < gardens.size() - 1) {
            gardenIndex++;
            redrawGrid();
        } else {
            Toast.makeText(getActivity(),
                getResources().getString(R.string.garden_designer_no_more_gardens),
                Toast.LENGTH_SHORT)
                .show();
        }
    }

    @Override
    public void onResult(Object[] objects) {
        // The last UI action is recorded for crash reports.
        Crashlytics.setString("last_UI_action", "User validated new settings for garden designer");

        GardenDesignerFragment.resetDialogOpen();
        // A dialog restored after the screen turned holds a copy read back from its arguments, and
        // the screen itself is gone back to the calendar: there is no garden to change.
        if (!isAdded()) return;
        Schedule currentSchedule;
        boolean sizeChanged = false;

        // objects[0] holds an autoboxed Integer, and Integer.valueOf returns the same cached
        // object for small values, so == matches the codes 1, 2 and 3. Code 1 carries name, column
        // count and row count in slots 1 to 3.
        if (objects[0] == Integer.valueOf(1)) {
            // send Id 1 if we receive new settings
            boolean dbInsert = false;

            // With no gardens yet, a new one is added to the list and inserted after the settings
            // are applied.
            if (gardens.isEmpty()) {
                currentSchedule = new Schedule();
                gardens.add(currentSchedule);
                dbInsert = true;
            }

            currentSchedule = gardens.get(gardenIndex);

            // With a new size, stored cell indices would land in other cells or past the grid's
            // end, so all plants of the garden are removed from the database and from memory.
            sizeChanged = currentSchedule.getColumnCount() != (int) objects[2] || currentSchedule.getRowCount() != (int) objects[3];

            currentSchedule.setTitle((String) objects[1]);
            currentSchedule.setColumnCount((int) objects[2]);
            currentSchedule.setRowCount((int) objects[3]);

            if (dbInsert) {
                gardenDatabase.insertGarden(currentSchedule);
            } else {
                if (sizeChanged) {
                    gardenDatabase.deleteVegetablesByGarden(currentSchedule.getId());
                    currentSchedule.getEvents().clear();
                }
                gardenDatabase.updateGarden(currentSchedule);
            }
        } else if (objects[0] == Integer.valueOf(2)) {
            // send Id 2 if we receive a new plant selection
            Plant selectedPlant = (Plant) objects[1];
            currentSchedule = gardens.get(gardenIndex);

            CalendarEvent event = new CalendarEvent();

            event.setGardenId(currentSchedule.getId());
            event.setName(selectedPlant.getName());
            event.setType(selectedPlant.getType());
            // The event id is the cell index; redrawGrid and getEvent find the plant under it.
            event.setId(selectedPlantIndex);
            event.setCustom(selectedPlant.isCustom());
            event.setFile(selectedPlant.getFile());

            // An empty cell gets a new database row; an occupied one keeps its row id and is
            // updated, so a cell holds one row.
            if (getEvent() == null) {
                event.setRowId(gardenDatabase.insertVegetable(event));
            } else {
                // Plant can return (if 'update') with startTime of original plant object
                event.setRowId(getEvent().getRowId());
                gardenDatabase.updateVegetable(event);
            }

            currentSchedule.addEvent(event);
        }  else if (objects[0] == Integer.valueOf(3)) {
            // send Id 3 if we receive edited plant information
            CalendarEvent event = (CalendarEvent) objects[1];
            if (event != null) {
                currentSchedule = gardens.get(gardenIndex);
                event.setId(selectedPlantIndex);
                event.setGardenId(currentSchedule.getId());
                if (getEvent() == null) {
                    event.setRowId(gardenDatabase.insertVegetable(event));
                } else {
                    // Plant can return (if 'update') with startTime of original plant object
                    event.setRowId(getEvent().getRowId());
                    gardenDatabase.updateVegetable(event);
                }

                currentSchedule.addEvent(event);
            } else {
                // A cleared plant is removed from the database and from the garden, under its cell
                // index.
                if (getEvent() != null) {
                    gardenDatabase.deleteVegetable(getEvent().getRowId());
                    gardens.get(gardenIndex)
                        .getEvents()
                        .remove(getEvent().getId());
                }
            }
        }

        // Every code ends with a fresh drawing of the current garden.
        redrawGrid();
    }

    @Override
    public CalendarEvent getEvent() {
        if (gardens == null) return null; // a copy restored with a dialog, as in onResult
        // Returns the event stored under the selected cell index, or null when the cell is empty.
        return gardens.get(gardenIndex).getEvents().get(selectedPlantIndex);
    }

    public void addGarden() {
        Schedule currentGarden = new Schedule();
        String defaultName = getResources().getString(R.string.garden_designer_default_name);
        // The first garden gets the plain default name; with two gardens stored the new one gets
        // the default name followed by " 3".
        currentGarden.setTitle(gardens.size() > 0
            ? defaultName + " " + String.valueOf(gardens.size() + 1)
            : defaultName
        );

        currentGarden.setColumnCount(6);
        currentGarden.setRowCount(8);

        gardens.add(currentGarden);
        gardenDatabase.insertGarden(currentGarden);

        // The new garden becomes the one shown.
        gardenIndex = gardens.size() - 1;
        redrawGrid();
    }

    /**
     * With a 1080 x 1920 screen, a 168 px action bar and a 6 x 8 grid: margin 336, available
     * height 1584, criteria 180 by width and 198 by height. Width is smaller, so the cell is
     * round(1080 / 7) = 154 px.
     */
    private int computeCellSize(int column, int line) {
        // Computes the size of each cell in the grid so that the whole grid fits the screen

        TypedValue tv = new TypedValue();
        int configMargin = 0;
        // If the theme has no action bar size the margin stays 0 and the full screen height is
        // used.
        if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            configMargin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Keep room for twice the action bar height
        configMargin = configMargin * 2;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float height = displayMetrics.heightPixels;
        float width = displayMetrics.widthPixels;

        float availableHeight = height - configMargin;

        float criteriaWidth = width / column;
        float criteriaHeight = availableHeight / line;

        if (criteriaWidth < criteriaHeight) {
            // Dividing by one more column than needed leaves one cell's width spare across the
            // screen.
            return Math.round(width / (column + 1));
        } else {
            // Dividing by two more rows than needed leaves two cells' height spare for the title
            // and buttons.
            return Math.round(availableHeight / (line + 2));
        }
    }
}
