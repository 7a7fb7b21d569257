/*
 * Checks two of Plant's name helpers and how PlantDatabase builds a plant from its rows, all in
 * the French sandbox.
 */
package com.cs.biodyapp;

import android.text.SpannableString;

import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.util.GrammaticalCase;
import com.cs.biodyapp.util.PlantDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

/** Plant's names and PlantDatabase's rows (the French table, in the French sandbox of ResearchJobsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR", instrumentedPackages = "sandbox.plants.fr")
public class ResearchRulesTest {

    @Test
    public void stripArticleAndTheGermanDative() {
        // Only a leading article is removed, with or without an apostrophe; a bare name comes back
        // unchanged.
        assertEquals(Arrays.asList("tomate", "ail", "pomme de terre", "tomate"), Arrays.asList(Plant.stripArticle("la tomate"),
                Plant.stripArticle("l'ail"), Plant.stripArticle("la pomme de terre"), Plant.stripArticle("tomate")));
        // Each pair is a nominative German name and its expected dative: die becomes der, der and
        // das become dem, and a name without an article stays as it is.
        String[][] dative = {{"die Tomate", "der Tomate"}, {"der Lauch", "dem Lauch"}, {"das Radieschen", "dem Radieschen"}, {"Lauch", "Lauch"}};
        for (String[] d : dative) {
            // Only the name matters here; the other fields are left empty.
            Plant plant = new Plant(RuntimeEnvironment.getApplication(), d[0], "", "", "", false);
            assertEquals(d[1], plant.getLocalizedName(GrammaticalCase.DATIV, "DE"));
            // Accusative, a non-German country, or a null case all return the name as given.
            assertEquals(Arrays.asList(d[0], d[0], d[0]), Arrays.asList(plant.getLocalizedName(GrammaticalCase.AKKUSATIV, "de"),
                    plant.getLocalizedName(GrammaticalCase.DATIV, "FR"), plant.getLocalizedName(null, "de")));
        }
    }

    @Test
    public void firstRowMakesThePlantLaterRowsAddTasksAndTheHeaderIsSkipped() {
        // The plant map is keyed by the short name.
        Plant tomato = PlantDatabase.getPlants().get("tomate");
        assertEquals("la tomate|Solanum lycopersicum|Légume fruit|tomate",
                String.join("|", tomato.getName(), tomato.getLatinName(), tomato.getType(), tomato.getFile()));
        List<String> tasks = new ArrayList<>();
        for (SpannableString task : tomato.getTaskSpans()) tasks.add(task.toString());
        // Compared as sets, so the order of the tasks is not part of the rule.
        assertEquals(new HashSet<>(Arrays.asList("Semis en Lune montante : sous abri chauffé en mars",
                "Plantation en Lune descendante : en pleine terre à la mi-mai", "Récolte en Lune montante : de juillet à octobre")), new HashSet<>(tasks));
        // The favourable file's first line is a header; the data row right after it counts.
        assertEquals(Arrays.asList("le basilic", "la carotte", "le persil"), tomato.getFavorablePlants());
        // Unfavourable companions keep the order of their rows.
        assertEquals(Arrays.asList("le fenouil", "la pomme de terre"), tomato.getUnfavorablePlants());
    }
}
