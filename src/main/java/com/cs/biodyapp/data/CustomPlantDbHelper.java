/*
 * Stores user-defined plants in custom_plants.db, one row per plant with a unique name, a type and
 * a file. addPlant inserts a row, removePlant deletes it by name, and loadPlants reads every row
 * back into a map keyed by name. The constructor opens the database straight away and runs the
 * table creation itself.
 */
package com.cs.biodyapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class CustomPlantDbHelper extends SQLiteOpenHelper {

    public CustomPlantDbHelper(Context context){
        super(context, "custom_plants.db", null, 1);
        // CREATE TABLE IF NOT EXISTS makes this second run harmless when getWritableDatabase has
        // already called onCreate on first open.
        onCreate(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_plants (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT UNIQUE,type TEXT, file TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    public void addPlant(Plant plant){
        ContentValues values = new ContentValues();
        values.put("name", plant.getName());
        // The type is stored in its column and read back from it in loadPlants.
        values.put("type", plant.getType());
        values.put("file", plant.getFile());
        // Because of the UNIQUE constraint, insertOrThrow throws SQLException when the name is
        // already stored, instead of returning -1.
        getWritableDatabase().insertOrThrow("custom_plants", null, values);
    }

    public void removePlant(Plant plant){
        String[] ids = {plant.getName()};
        // Only the name identifies the row; the type and file of the passed plant play no part in
        // the delete.
        getWritableDatabase().delete("custom_plants", "custom_plants.name= ?", ids);
    }

    public Map<String, Plant> loadPlants(){
        Map<String, Plant> plants = new HashMap<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM custom_plants", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Plant plant = new Plant();
                    plant.setName(cursor.getString(cursor.getColumnIndex("name")));
                    plant.setType(cursor.getString(cursor.getColumnIndex("type")));
                    plant.setFile(cursor.getString(cursor.getColumnIndex("file")));
                    // Every plant loaded from this table comes back custom. The map is keyed by
                    // name.
                    plant.setCustom(true);
                    plants.put(plant.getName(), plant);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }

        return plants;
    }
}
