/*
 * Exercises the garden designer end to end and then the stores under it. The first two tests open
 * the designer from the drawer, resize gardens through the settings dialog, fill cells from the
 * plant chooser or with custom plants whose photo comes back as a gallery result, and then read
 * back from a fresh GardenDatabase what was saved. The field a holds the current activity and
 * every helper acts on it; turn replaces it with a rebuilt one. The last three tests work on
 * GardenDatabase, including an upgrade from a hand-built version 2 file, on CustomPlantDbHelper's
 * unique names, and on PlantChooserDialog's ordering.
 */
package com.cs.biodyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import com.cs.biodyapp.astro.CalendarEvent;
import com.cs.biodyapp.astro.Schedule;
import com.cs.biodyapp.data.*;
import com.cs.biodyapp.promotions.Premium;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;
import com.cs.biodyapp.ui.fragment.PlantChooserDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import fr.jocs.biodyapppremium.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, the garden designer from the drawer; then the rules it rests on: the garden store, the custom plant store, the chooser's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class GardenJobsTest {

    /**
     * The activity under test; turn swaps in a new instance, so helpers called after a turn act on
     * the rebuilt screen.
     */
    private OptionCropSelectionFragment a;

    private Dialog dialog(String tag) {
        // Only for support-library dialogs; the settings dialog is a framework DialogFragment and
        // is looked up through getFragmentManager instead.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static List<String> texts(Dialog d) { return Screens.texts(d.getWindow().getDecorView()); }

    private GridLayout cells() { return a.findViewById(R.id.garden_layout); }

    private String shown() { return Screens.texts(a.findViewById(R.id.frame)).toString(); }

    /**
     * Opens the store anew on each call, so it reflects only what was saved. The map of the first
     * garden is keyed by cell position, so get(2) is the plant of cell 2.
     */
    private Map<Integer, CalendarEvent> plants() { return new GardenDatabase(a).getGardens().get(0).getEvents(); }

    /**
     * A Dialog argument is searched for the id; any other object makes the lookup go through the
     * activity.
     */
    private void click(Object where, int id) throws Exception {
        (where instanceof Dialog ? ((Dialog) where).findViewById(id) : a.findViewById(id)).performClick();
        BehindCheck.idle(200);
    }

    private void tapCell(int i) throws Exception {
        cells().getChildAt(i).performClick();
        BehindCheck.idle(200);
    }

    /** Picks the named plant in the open chooser's table grid. */
    private void choose(String name) throws Exception {
        GridView grid = dialog("garden_designer_plants_chooser").findViewById(R.id.plants_grid_view);
        // Linear search by exact name; a name that is not offered fails the test instead of
        // returning.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Plant) grid.getItemAtPosition(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                BehindCheck.idle(200);
                return;
            }
        }
        fail(name + " not offered");
    }

    /** "Autre" in the chooser, then the custom plant dialog: name, a photo picked from the gallery, validate. */
    private void addCustom(int cell, String name) throws Exception {
        tapCell(cell);
        choose("Autre");
        fillCustom(cell, name);
    }

    /**
     * Also used on its own after a turn, when the add dialog is already open on the rebuilt
     * activity.
     */
    private void fillCustom(int cell, String name) throws Exception {
        Dialog add = dialog("dialog_add_plant");
        ((EditText) add.findViewById(R.id.name_editText)).setText(name);
        add.findViewById(R.id.camera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The cell number goes into the uri, so each custom plant gets its own image source.
        Uri uri = Uri.parse("content://media/external/images/media/" + cell);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Answers the activity the picker started with RESULT_OK and the uri, as a gallery would,
        // so the dialog reads the registered 40x30 PNG.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        click(add, R.id.validation_button);
    }

    /** French, and the public Pictures folder under external storage as on a device (Robolectric keeps them apart): for FileProvider. */
    public static void picturesUnderExternalStorage() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        // Makes the Pictures folder used by GalleryFiles sit under the external storage root, as
        // FileProvider paths expect.
        ShadowEnvironment.setExternalStorageDirectory(GalleryFiles.storageDir.getParentFile().toPath());
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void gardenDesignerJob() throws Exception {
        picturesUnderExternalStorage();
        a = BehindCheck.start();
        ListView drawer = a.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 0, 0);
        BehindCheck.idle(200);
        // A new garden starts as "Mon jardin" with 48 cells in 6 columns, hence 8 rows.
        assertEquals("[Mon jardin] 48 6", shown() + " " + cells().getChildCount() + " " + cells().getColumnCount());
        assertTrue(cells().getChildAt(0).getMinimumWidth() * 6 <= a.getResources().getDisplayMetrics().widthPixels);

        // at the largest rows the settings allow, the three buttons keep their full height on screen; settings opens
        click(a, R.id.settings_fab_button);
        // The settings dialog is a framework DialogFragment, so it is found through
        // getFragmentManager, not the support one.
        Dialog settings = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("garden_designer_settings")).getDialog();
        ((NumberPicker) settings.findViewById(R.id.column)).setValue(7);
        ((NumberPicker) settings.findViewById(R.id.row)).setValue(10);
        click(settings, R.id.settings_validation_button);
        for (int id : new int[]{R.id.add_button, R.id.settings_fab_button, R.id.delete_button}) {
            View button = a.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            int height = button.getHeight();
            // Measuring with no constraint gives the button's natural height; equality with the
            // laid-out height means the larger grid did not squeeze it.
            button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(height + " at " + at[1], height > 0 && height == button.getMeasuredHeight()
                    && at[1] + height <= a.getResources().getDisplayMetrics().heightPixels);
        }

        // settings: name and size
        click(a, R.id.settings_fab_button);
        settings = ((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("garden_designer_settings")).getDialog();
        ((EditText) settings.findViewById(R.id.name)).setText("Potager");
        ((NumberPicker) settings.findViewById(R.id.column)).setValue(5);
        ((NumberPicker) settings.findViewById(R.id.row)).setValue(4);
        click(settings, R.id.settings_validation_button);
        // 5 columns by 4 rows give 20 cells.
        assertEquals("[Potager] 20", shown() + " " + cells().getChildCount());

        // a table plant in cell 2, then its info: date, comments, help, save
        tapCell(2);
        choose("la tomate");
        assertNotNull(((ImageButton) cells().getChildAt(2)).getDrawable());
        assertEquals("la tomate", plants().get(2).getName());
        tapCell(2);
        Dialog info = dialog("garden_designer_plant_info");
        ((EditText) info.findViewById(R.id.secondRow)).setText("arroser");
        click(info, R.id.firstRow);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 3 is April and the date shows as 12/04/2016.
        picker.updateDate(2016, 3, 12);
        click(picker, android.R.id.button1);
        // The counter reads 7/200 because "arroser" has 7 characters.
        assertEquals("[Tomate, Légume fruit, 12/04/2016, Commentaires (7/200), arroser, Enregistrer]", texts(info).toString());
        click(info, R.id.help);
        assertTrue(texts(dialog("research_result")).contains("La tomate (Solanum lycopersicum) : Légume fruit."));
        dialog("research_result").dismiss();
        click(info, R.id.btn_save);
        assertEquals("arroser 12/04/2016", plants().get(2).getDescription() + " " + plants().get(2).getDate());

        // custom plants: a photo is required; kept with it; an existing name asks to replace it
        tapCell(0);
        choose("Autre");
        click(dialog("dialog_add_plant"), R.id.validation_button);
        // Validating with no name and no photo gives the missing-field message and saves nothing.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Il manque le nom, le type ou la photo."));
        dialog("dialog_add_plant").dismiss();
        addCustom(0, "céleri");
        CalendarEvent celery = plants().get(0);
        assertTrue(celery.isCustom() && celery.getFile().endsWith(".jpg"));
        assertNotNull(((ImageButton) cells().getChildAt(0)).getDrawable());
        addCustom(1, "céleri");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Cette plante existe déjà."));
        // The negative button of the name-clash dialog; the asserts below show it replaces the
        // stored plant with the new photo.
        click(ShadowDialog.getLatestDialog(), android.R.id.button2);
        assertEquals("céleri", plants().get(1).getName());
        assertEquals(plants().get(1).getFile(), new CustomPlantDbHelper(a).loadPlants().get("céleri").getFile());
        // The replaced plant's file differs from cell 0's, since each photo came from its own uri.
        assertNotEquals(celery.getFile(), plants().get(1).getFile());

        // change the plant, then clear it
        tapCell(2);
        // The update button reopens the chooser; the saved comment "arroser" survives the change
        // of plant.
        click(dialog("garden_designer_plant_info"), R.id.btn_update);
        choose("la carotte");
        assertEquals("Carotte", texts(dialog("garden_designer_plant_info")).get(0));
        click(dialog("garden_designer_plant_info"), R.id.btn_save);
        assertEquals("la carotte arroser", plants().get(2).getName() + " " + plants().get(2).getDescription());
        tapCell(2);
        click(dialog("garden_designer_plant_info"), R.id.btn_deletion);
        click(dialog("garden_designer_plant_info"), R.id.btn_save);
        // Deleting then saving removes cell 2's entry, leaving only the custom plants of cells 0
        // and 1.
        assertEquals("[0, 1]", plants().keySet().toString());
        assertNull(((ImageButton) cells().getChildAt(2)).getDrawable());

        // gardens: the buy dialog without premium; with it 5 at most; the arrows; delete after confirmation
        click(a, R.id.add_button);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Version premium"));
        ShadowDialog.getLatestDialog().dismiss();
        // The finally block turns premium off again even if an add fails, so later tests start
        // without it.
        Premium.setPremium(true, false, a);
        try {
            for (int i = 0; i < 5; i++) {
                click(a, R.id.add_button);
            }
        } finally {
            Premium.setPremium(false, false, a);
        }
        // With premium, the fifth click shows the limit toast, so four gardens were added to the
        // first and the screen shows the last of five.
        assertEquals("Nombre maximal de jardins atteint. [Mon jardin 5]", ShadowToast.getTextOfLatestToast() + " " + shown());
        // The right arrow on the last garden only shows a toast.
        click(a, R.id.arrow_right);
        assertEquals("Pas d’autre jardin de ce côté.", ShadowToast.getTextOfLatestToast());
        click(a, R.id.arrow_left);
        assertEquals("[Mon jardin 4]", shown());
        click(a, R.id.delete_button);
        click(ShadowDialog.getLatestDialog(), android.R.id.button1);
        // After confirming, the screen shows "Mon jardin 5" and four gardens remain in the store.
        assertEquals("[Mon jardin 5] 4", shown() + " " + new GardenDatabase(a).getGardens().size());

        // everything comes back
        drawer.performItemClick(null, 0, 0);
        BehindCheck.idle(200);
        // Reopening the designer shows the first garden again with its size and plants as saved.
        assertEquals("[Potager] 20", shown() + " " + cells().getChildCount());
        assertNotNull(((ImageButton) cells().getChildAt(1)).getDrawable());
        assertNull(((ImageButton) cells().getChildAt(2)).getDrawable());
        // The first garden has none to its left, so the same toast shows.
        click(a, R.id.arrow_left);
        assertEquals("Pas d’autre jardin de ce côté.", ShadowToast.getTextOfLatestToast());
    }

    /** A plant the table does not have goes from its cell; a plant dialog left open by a turn of the screen changes no garden. */
    @Test
    public void unknownPlantLeavesItsCellAndAPlantDialogLeftOpenByATurnChangesNoGarden() throws Exception {
        picturesUnderExternalStorage();
        GardenDatabase db = new GardenDatabase(RuntimeEnvironment.getApplication());
        // A garden inserted straight into the store, with a plant name the table does not have and
        // no position set.
        Schedule garden = new Schedule();
        garden.setTitle("Ancien");
        garden.setColumnCount(6);
        garden.setRowCount(8);
        db.insertGarden(garden);
        CalendarEvent yucca = new CalendarEvent();
        yucca.setGardenId(garden.getId());
        yucca.setName("le yucca");
        db.insertVegetable(yucca);
        a = BehindCheck.start();
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        BehindCheck.idle(200);
        // The unknown plant is gone from the store once the designer opens.
        assertTrue(plants().isEmpty());
        // drawn again after the settings, the cell is empty and opens the chooser
        click(a, R.id.settings_fab_button);
        click(((android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("garden_designer_settings")).getDialog(),
                R.id.settings_validation_button);
        tapCell(0);
        choose("Autre");

        // The chooser is left open across the turn; finishing the custom plant on the rebuilt
        // activity stores nothing and the calendar shows.
        turn();
        fillCustom(0, "céleri");
        assertTrue(plants().isEmpty() && a.getCalendarView().isVisible());
        // the same with a plant's info open
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        BehindCheck.idle(200);
        tapCell(1);
        choose("la tomate");
        tapCell(1);
        // Same with the info dialog of cell 1: saving after the turn leaves the tomato as it was.
        turn();
        click(dialog("garden_designer_plant_info"), R.id.btn_save);
        assertEquals("la tomate", plants().get(1).getName());
    }

    /** The screen turns: the state goes through a parcel, as on a device, and the calendar comes back. */
    private void turn() throws Exception {
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, saved);
        Parcel parcel = Parcel.obtain();
        // The state goes through a Parcel so anything that cannot be parcelled fails here as it
        // would on a device.
        saved.writeToParcel(parcel, 0);
        // The parcel must be rewound before it is read back, or createFromParcel reads from its
        // end.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        ActivityController<OptionCropSelectionFragment> turned = Robolectric.buildActivity(OptionCropSelectionFragment.class).create(restored);
        a = turned.get();
        // The content view and setUpCalendar are set on the rebuilt activity before the rest of
        // its lifecycle runs.
        a.setContentView(R.layout.option_selection);
        a.setUpCalendar(restored);
        turned.start().postCreate(restored).resume().visible();
        BehindCheck.idle(500);
    }

    private static String describe(CalendarEvent e) {
        // One string of five fields; a missing date or file shows as "null" and custom as "false"
        // or "true".
        return e.getName() + " " + e.getDate() + " " + e.getDescription() + " " + e.isCustom() + " " + e.getFile();
    }

    @Test
    public void gardenStoreUpgradesFromVersion2AndKeepsGardensAndPlants() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the version 2 file by hand: its plant table has no custom or file columns, so
        // opening GardenDatabase has to upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("garden_designer.db"), null);
        old.execSQL("CREATE TABLE garden (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, column_count INTEGER, row_count INTEGER)");
        old.execSQL("CREATE TABLE garden_vegetable (id INTEGER PRIMARY KEY AUTOINCREMENT, garden INTEGER, vegetable TEXT, type TEXT,"
                + " date TEXT DEFAULT 0, comments TEXT, position INTEGER, FOREIGN KEY (garden) REFERENCES garden(id))");
        old.execSQL("INSERT INTO garden (name, column_count, row_count) VALUES ('Ancien', 6, 8)");
        old.execSQL("INSERT INTO garden_vegetable (garden, vegetable, type, date, comments, position) VALUES (1, 'la tomate', 'x', '12/04/2016', 'arroser', 3)");
        old.setVersion(2);
        old.close();
        GardenDatabase db = new GardenDatabase(context);
        CalendarEvent tomato = db.getGardens().get(0).getEvents().get(3);
        // The upgraded row at position 3 keeps its name, date and comment, reading as not custom
        // and with no file.
        assertEquals("la tomate 12/04/2016 arroser false null", describe(tomato));

        // a garden without plants, then a custom plant there: its file comes back
        Schedule second = new Schedule();
        second.setTitle("Serre");
        // Inserting sets the garden's id, which the plant below uses.
        db.insertGarden(second);
        assertTrue(db.getGardens().get(1).getEvents().isEmpty());
        CalendarEvent celery = new CalendarEvent();
        celery.setGardenId(second.getId());
        celery.setName("céleri");
        celery.setCustom(true);
        celery.setFile("/photos/celeri.jpg");
        // insertVegetable returns the row id, compared with getRowId further down.
        long id = db.insertVegetable(celery);
        assertEquals("céleri null null true /photos/celeri.jpg", describe(db.getGardens().get(1).getEvents().get(0)));

        // updates: a date cleared and a name changed; a garden renamed and resized
        tomato.setDate(null);
        tomato.setName("la carotte");
        // Clearing the date stores it as absent; it reads back as null.
        db.updateVegetable(tomato);
        second.setTitle("Grande serre");
        second.setColumnCount(8);
        second.setRowCount(5);
        db.updateGarden(second);
        List<Schedule> gardens = db.getGardens();
        assertEquals("la carotte null arroser false null", describe(gardens.get(0).getEvents().get(3)));
        assertEquals("Grande serre 8x5", gardens.get(1).getTitle() + " " + gardens.get(1).getColumnCount() + "x" + gardens.get(1).getRowCount());

        // deleting by garden leaves that garden and the other garden's plants
        db.deleteVegetablesByGarden(gardens.get(0).getId());
        gardens = db.getGardens();
        assertEquals(2, gardens.size());
        assertTrue(gardens.get(0).getEvents().isEmpty());
        assertEquals(id, gardens.get(1).getEvents().get(0).getRowId());
        db.deleteVegetable(id);
        db.deleteGarden(gardens.get(0));
        gardens = db.getGardens();
        // After deleting the last plant and the first garden, one garden remains with no plants.
        assertEquals("1 Grande serre []", gardens.size() + " " + gardens.get(0).getTitle() + " " + gardens.get(0).getEvents().keySet());
    }

    @Test
    public void customPlantNameIsUniqueAndNoteAndFileComeBack() {
        CustomPlantDbHelper db = new CustomPlantDbHelper(RuntimeEnvironment.getApplication());
        Plant plant = new Plant(null, "céleri", null, "Légume-feuille", "/photos/a.jpg", true);
        Plant again = new Plant(null, "céleri", null, "Fleur", "/photos/b.jpg", true);
        db.addPlant(plant);
        try {
            // A second plant of the same name breaks the store's unique constraint and throws
            // SQLiteConstraintException.
            db.addPlant(again);
            fail("a name is kept once");
        } catch (SQLiteConstraintException expected) {
            // the dialog then asks whether to replace it
        }
        // A fresh helper reads back the first plant's type and file, so the failed add changed
        // nothing.
        Plant back = new CustomPlantDbHelper(RuntimeEnvironment.getApplication()).loadPlants().get("céleri");
        assertEquals("Légume-feuille /photos/a.jpg true", back.getType() + " " + back.getFile() + " " + back.isCustom());
        db.removePlant(plant);
        // Once the name is removed, the same plant can be added.
        db.addPlant(again);
        assertEquals("/photos/b.jpg", db.loadPlants().get("céleri").getFile());
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            out.add(((Plant) grid.getItemAtPosition(i)).getName());
        }
        return out;
    }

    @Test
    public void chooserPutsOtherFirstAndFoldsAccents() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Custom names with accented first letters, added out of order.
        for (String name : new String[]{"fraise", "épinard", "chou", "céleri", "èbène"}) {
            new CustomPlantDbHelper(activity).addPlant(new Plant(activity, name, null, "Fleur", "/photos/" + name + ".jpg", true));
        }
        PlantChooserDialog chooser = new PlantChooserDialog();
        chooser.show(activity.getSupportFragmentManager(), "chooser");
        BehindCheck.idle(200);
        GridView table = chooser.getDialog().findViewById(R.id.plants_grid_view);
        // "Autre" comes first, then the table plants in order of the word after the article:
        // carotte, haricot, laitue, poireau, radis, tomate.
        assertEquals("[Autre, la carotte, le haricot, la laitue, le poireau, le radis, la tomate]", names(table).toString());
        // Position 6 is the tomato, whose image comes from its drawable resource.
        ImageView picture = table.getAdapter().getView(6, null, table).findViewById(R.id.plant_image);
        assertEquals(R.drawable.tomate, shadowOf(picture.getDrawable()).getCreatedFromResId());
        GridView mine = chooser.getDialog().findViewById(R.id.custom_plants_grid_view);
        // Accents are folded for the order: "céleri" sorts as "celeri", before "chou", and "èbène"
        // and "épinard" before "fraise". A plain character order would put them after.
        assertEquals("[céleri, chou, èbène, épinard, fraise]", names(mine).toString());
    }
}
