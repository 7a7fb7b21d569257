/*
 * Opens astro_data.db at version 1 through SQLiteAssetHelper, from a database packaged with the
 * app's assets.
 */
package com.cs.biodyapp.data;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * SQLite helper for the astronomical database.
 */
public class AstroDbHelper extends SQLiteAssetHelper {
    public AstroDbHelper(Context context) {
        super(context, "astro_data.db", null, 1);
    }
}
