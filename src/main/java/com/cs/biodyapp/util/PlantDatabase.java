/*
 * Loads the plant tables once, when the class is first used, from raw CSV resources chosen by the
 * device locale's country: fr, es or de. plants is a hash map keyed by short name, where repeated
 * rows add tasks and a second file adds favourable and unfavourable neighbours. sortedPlants is a
 * tree map of the same names with only name, type and file set. For any other country both maps
 * are null, and the getters return those shared maps themselves.
 */
package com.cs.biodyapp.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.cs.biodyapp.data.Plant;
import com.cs.biodyapp.usl.activity.AnalyticsApp;

import fr.jocs.biodyapppremium.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * load data sources for plants
 */
public class PlantDatabase {

    private static Map<String, Plant> plants;
    private static Map<String, Plant> sortedPlants;

    static {
        // Runs once per class load, so AnalyticsApp must already have its context when
        // PlantDatabase is first touched, and a later locale change is not picked up.
        Context context = AnalyticsApp.getAppContext();
        // The country is compared ignoring case, so "FR" and "fr" both select the French files.
        final String countryCode = context.getResources().getConfiguration().locale.getCountry();
        plants = loadPlants(context, countryCode);
        sortedPlants = loadSortedPlants(context, countryCode);
    }

    public static Map<String, Plant> getPlants() {
        return plants;
    }

    public static Map<String, Plant> getSortedPlants() {
        return sortedPlants;
    }


    /**
     * Columns: 0 name, 1 Latin name, 2 type, 3 moon movement, 4 task, 5 translated task, 6 file.
     * Split on bare commas, so each row needs at least seven fields and fields cannot contain
     * commas.
     */
    private static Map<String, Plant> loadPlants (Context context, final String countryCode) {
        // The first row for a name creates the plant from columns 1, 2 and 6. Each later row with
        // the same short name adds its moon movement and task columns to that plant.
        Map<String, Plant> plants = new HashMap<>();
        InputStream in = null;
        if (countryCode.equalsIgnoreCase("fr")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv);
        } else if (countryCode.equalsIgnoreCase("es")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv_v2_es);
        } else if (countryCode.equalsIgnoreCase("de")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv_de);
        } else { // no other data sources
            return null;
        }

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String line = "";

            while ((line = br.readLine()) != null) {
                String [] rowData = line.split(",");
                String name = rowData[0].replaceAll("\\^([' ])+", "");
                // Only the first character is lower-cased, so "Tomate" becomes "tomate"; this
                // needs a non-empty first field.
                name = name.substring(0,1).toLowerCase() + name.substring(1);
                name = trimTrailingSpaces(name);
                String shortName = Plant.stripArticle(name);

                // The lookup uses Plant.stripArticle while the put below uses getShortName, so the
                // two must yield the same key for a plant's rows to merge.
                if (plants.containsKey(shortName)) {
                    // If any of these French, German or Spanish words appears in the lower-cased
                    // moon column, the task is marked ascending; otherwise isAscendant is false.
                    boolean isAscendant = rowData[3].toLowerCase().contains("montante")
                        || rowData[3].toLowerCase().contains("ascendante")
                        || rowData[3].toLowerCase().contains("steigender")
                        || rowData[3].toLowerCase().contains("creciente");

                    String moonMovement = trimTrailingSpaces(rowData[3]);
                    String task = trimTrailingSpaces(rowData[4]);
                    String transTask = trimTrailingSpaces(rowData[5]);

                    plants.get(shortName).addTask(isAscendant, moonMovement, task);
                    plants.get(shortName).addTaskItem(task, transTask);
                } else {
                    String latinName = trimTrailingSpaces(rowData[1]);
                    String type = trimTrailingSpaces(rowData[2]);
                    String file = trimTrailingSpaces(rowData[6]);
                    Plant newPlant = new Plant(context, name, latinName, type, file, false);
                    plants.put(newPlant.getShortName(), newPlant);
                }
            }
            br.close();
        } catch (IOException e1) {
            Crashlytics.logException(e1);
            e1.printStackTrace();
        }
        // Runs after the whole file is read, so every plant exists before neighbour rows are
        // matched to it.
        loadFavorableLists(plants, context, countryCode);

        return plants;
    }

    private static Map<String, Plant> loadSortedPlants (Context context, final String countryCode) {
        // The TreeMap keeps entries ordered by short name, and a repeated name replaces the
        // earlier entry, leaving one plant per name.
        Map<String, Plant> plants = new TreeMap<>();
        InputStream in = null;
        if (countryCode.equalsIgnoreCase("fr")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv);
        } else if (countryCode.equalsIgnoreCase("es")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv_v2_es);
        } else if (countryCode.equalsIgnoreCase("de")) {
            in = context.getResources().openRawResource(R.raw.bd_plantes_csv_de);
        } else { // no other data sources
            return null;
        }

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            String line = "";

            while ((line = br.readLine()) != null) {
                String [] rowData = line.split(",");
                String name = rowData[0].replaceAll("\\^([' ])+", "");
                name = name.substring(0,1).toLowerCase() + name.substring(1);
                // Only name, type and file are set, so these plants carry no tasks or neighbour
                // lists.
                Plant plant = new Plant(context, false);
                plant.setName(trimTrailingSpaces(name));
                plant.setType(trimTrailingSpaces(rowData[2]));
                plant.setFile(trimTrailingSpaces(rowData[6]));
                plants.put(plant.getShortName(), plant);
            }
            br.close();
        } catch (IOException e1) {
            Crashlytics.logException(e1);
            e1.printStackTrace();
        }

        return plants;
    }

    /**
     * read the favorable_defavorable raw resource of the locale
     * @param plants plants by short name
     * @param context the context
     */
    private static void loadFavorableLists(Map<String, Plant> plants, Context context, final String countryCode) {
        InputStream in = null;
        if (countryCode.equalsIgnoreCase("fr")) {
            in = context.getResources().openRawResource(R.raw.favorable_defavorable_fr);
        } else if (countryCode.equalsIgnoreCase("de")) {
            in = context.getResources().openRawResource(R.raw.favorable_defavorable_de);
        } else if (countryCode.equalsIgnoreCase("es")) {
            in = context.getResources().openRawResource(R.raw.favorable_defavorable_es);
        } else {
            return;
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            boolean isHeaderLine = true;
            String line = "";

            while ((line = br.readLine()) != null) {
                // skip header line
                if (isHeaderLine) {
                    isHeaderLine = false;
                    continue;
                }
                String[] rowData = line.split(",");
                String plantName = trimTrailingSpaces(rowData[0]);
                String shortName = Plant.stripArticle(plantName);

                if (!plants.containsKey(shortName)) {
                    continue;
                }
                // An empty favourable field is skipped, while the unfavourable column can still be
                // read.
                if (rowData[1] != null && !rowData[1].isEmpty()) {
                    plants.get(shortName).getFavorablePlants().add(trimTrailingSpaces(rowData[1]));
                }
                // split drops trailing empty fields, so the unfavorable column may be missing entirely.
                if (rowData.length > 2 && rowData[2] != null && !rowData[2].isEmpty()) {
                    plants.get(shortName).getUnfavorablePlants().add(trimTrailingSpaces(rowData[2]));
                }
            }
            br.close();
        } catch (IOException e1) {
            Crashlytics.logException(e1);
            e1.printStackTrace();
        }
    }

    private static String trimTrailingSpaces (final String str) {
        // Removes trailing whitespace only; leading spaces stay.
        return str.replaceAll("\\s+$", "");
    }

}
