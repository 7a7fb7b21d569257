package com.cs.biodyapp.data;

import android.content.Context;

import fr.jocs.biodyapppremium.R;

import java.util.ArrayList;

/**
 * Builds the statements inserting the default labels into the gallery database.
 */
public final class GalleryDefaults {
    public static ArrayList<String> buildDefaultLabelStatements(Context context) {
        // these labels are automatically loaded into the database when it is created

        String[] defaultLabels = context.getResources().getStringArray(R.array.gallery_default_labels);

        ArrayList<String> list = new ArrayList<>();
        for(int i = 0; i < defaultLabels.length; i++) {
            // Ids are the array positions, starting at 0. Reordering the resource array changes
            // which id each label receives.
            String sql = "INSERT INTO 'labels' ('id', 'label') VALUES ('" + i + "', '" + defaultLabels[i] + "')";
            list.add(sql);
        }

        return list;
    }
}
