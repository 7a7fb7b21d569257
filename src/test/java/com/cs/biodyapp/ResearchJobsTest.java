package com.cs.biodyapp;

import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.ui.fragment.OptionCropSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import fr.jocs.biodyapppremium.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: plant research from the drawer on a French, a Spanish and a German device. PlantDatabase reads the country
 * once per class loader and Robolectric shares a sandbox between tests of one instrumentation set-up, so each country
 * names a package of its own (none exists) to get a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ResearchJobsTest {

    /** Opens the research screen, picks the carrot and returns the screen. */
    private static View research(Locale locale, String prefix, String carrot) throws Exception {
        Locale.setDefault(locale);
        View screen = DrawerJobsTest.open(BehindCheck.start(), 2);
        pick(screen, prefix, carrot);
        return screen;
    }

    /** Types a prefix in the research field, checks it suggests only the given plant and picks it. */
    private static void pick(View screen, String prefix, String plant) throws Exception {
        AutoCompleteTextView field = screen.findViewById(R.id.autoCompleteTextView);
        field.requestFocus();
        field.setText(prefix);
        BehindCheck.idle(300);
        assertEquals(1, field.getAdapter().getCount());
        assertEquals(plant, field.getAdapter().getItem(0));
        field.showDropDown();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        BehindCheck.idle(300);
    }

    /** The plant's picture, type, title line with the type in bold, the given texts (tasks, lists, labels). */
    private static void assertCarrot(View v, String type, String title, String... texts) {
        assertEquals(R.drawable.carotte, shadowOf(((ImageView) v.findViewById(R.id.imageView12)).getDrawable()).getCreatedFromResId());
        assertEquals(type, ((TextView) v.findViewById(R.id.textViewType)).getText().toString());
        Spanned line = (Spanned) ((TextView) v.findViewById(R.id.textViewFirst)).getText();
        StyleSpan bold = line.getSpans(0, line.length(), StyleSpan.class)[0];
        assertEquals(title + " : " + type + ".", line.toString());
        assertEquals(type, line.subSequence(line.getSpanStart(bold), line.getSpanEnd(bold)).toString());
        List<String> shown = Screens.texts(v);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    @Test
    @Config(qualifiers = "fr-rFR", instrumentedPackages = "sandbox.plants.fr")
    public void frenchDeviceAndTheGardensHelpButton() throws Exception {
        View screen = research(Locale.FRANCE, "car", "carotte");
        String[] texts = {"Semis en Lune montante : en place de mars à juillet", "Récolte en Lune descendante : de juin à novembre",
                "Éclaircissage en Lune descendante : à 5 cm quand les plants ont trois feuilles", "Bonnes associations avec la carotte :",
                "le poireau, l'oignon, le radis", "Mauvaises associations avec la carotte :", "l'aneth"};
        assertCarrot(screen, "Légume racine", "La carotte (Daucus carota)", texts);
        // The radish has two tasks to the carrot's three: no line of the carrot's is left over.
        pick(screen, "rad", "radis");
        assertEquals("Récolte en Lune descendante : trois à quatre semaines après le semis",
                ((TextView) screen.findViewById(R.id.textViewThird)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.textViewFour)).getText().toString());
        // The garden: plant a carrot in the first cell, open its information, press help.
        OptionCropSelectionFragment activity = (OptionCropSelectionFragment) screen.getContext();
        ViewGroup garden = DrawerJobsTest.open(activity, 0).findViewById(R.id.garden_layout);
        garden.getChildAt(0).performClick();
        BehindCheck.idle(300);
        GridView plants = dialog(activity, "garden_designer_plants_chooser").findViewById(R.id.plants_grid_view);
        for (int i = 0; i < plants.getCount(); i++) {
            if ("carotte".equals(((Plant) plants.getItemAtPosition(i)).getShortName())) plants.performItemClick(null, i, i);
        }
        BehindCheck.idle(300);
        garden.getChildAt(0).performClick();
        BehindCheck.idle(300);
        dialog(activity, "garden_designer_plant_info").findViewById(R.id.help).performClick();
        BehindCheck.idle(300);
        assertCarrot(dialog(activity, "research_result"), "Légume racine", "La carotte (Daucus carota)", texts);
    }

    private static View dialog(OptionCropSelectionFragment activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    @Config(qualifiers = "es-rES", instrumentedPackages = "sandbox.plants.es")
    public void spanishDevice() throws Exception {
        assertCarrot(research(new Locale("es", "ES"), "za", "zanahoria"), "Hortaliza de raíz", "La zanahoria (Daucus carota)",
                "Siembra en Luna creciente : directa de febrero a julio", "Bonnes associations avec la zanahoria :", "el puerro, la cebolla, el rábano", "el eneldo");
    }

    @Test
    @Config(qualifiers = "de-rDE", instrumentedPackages = "sandbox.plants.de")
    public void germanDeviceNamesThePlantInTheDative() throws Exception {
        assertCarrot(research(Locale.GERMANY, "mö", "Möhre"), "Wurzelgemüse", "Die Möhre (Daucus carota)", "Aussaat en Steigender Mond : direkt ins Beet von März bis Juli",
                "Bonnes associations avec der Möhre :", "der Lauch, die Zwiebel, das Radieschen", "Mauvaises associations avec der Möhre :", "der Dill");
    }
}
