/*
 * Keeps user gardens and the vegetables placed in them in a local SQLite database of two tables,
 * garden and garden_vegetable, linked by garden_vegetable.garden. Schedule objects map to garden
 * rows and CalendarEvent objects to vegetable rows. Write methods each open the writable database
 * and change rows matched by id, while getGardens rebuilds every Schedule with its events from one
 * joined query. Deleting a garden removes only its own row, so callers pair it with
 * deleteVegetablesByGarden.
 */
package com.cs.biodyapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.biodyapp.astro.CalendarEvent;
import com.cs.biodyapp.astro.Schedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GardenDatabase extends SQLiteOpenHelper {

    public GardenDatabase(Context context) {
        super(context, "garden_designer.db", null, 3);

        // Ensure tables exist
        SQLiteDatabase db = getWritableDatabase();
        // The helper calls onCreate itself only for a new database file; calling it again here
        // runs the IF NOT EXISTS statements, which create any missing table and leave existing
        // ones untouched.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createQueryRoot = "CREATE TABLE IF NOT EXISTS garden (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT NOT NULL,"
                + "column_count INTEGER, row_count INTEGER )";
        db.execSQL(createQueryRoot);
        // date defaults to 0, which getGardens reads as no date.
        String createQueryVegetables = "CREATE TABLE IF NOT EXISTS garden_vegetable (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "garden INTEGER,vegetable TEXT,type TEXT,date TEXT DEFAULT 0,comments TEXT," +
                "position INTEGER,custom BOOLEAN,file TEXT, FOREIGN KEY (garden) REFERENCES garden(id))";
        db.execSQL(createQueryVegetables);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 2 or below, the custom and file columns are added in place and rows are
        // kept; from any other older version both tables are dropped and rebuilt, losing all
        // stored gardens and vegetables.
        if (oldVersion <= 2) {
            db.execSQL("ALTER TABLE garden_vegetable ADD COLUMN custom BOOLEAN DEFAULT 0");
            db.execSQL("ALTER TABLE garden_vegetable ADD COLUMN file TEXT");
        } else {
            db.execSQL("DROP TABLE IF EXISTS garden");
            db.execSQL("DROP TABLE IF EXISTS garden_vegetable");
            onCreate(db);
        }
    }

    public Schedule insertGarden(Schedule garden) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Prepare data to insert
        ContentValues cv = new ContentValues();
        cv.put("name", garden.getTitle());
        cv.put("column_count", garden.getColumnCount());
        cv.put("row_count", garden.getRowCount());

        // Insert it
        long newId = db.insertOrThrow("garden", null, cv);
        // The generated row id is copied into the Schedule so that updateGarden and deleteGarden
        // can match the row later; an id of -1 makes the method return null instead.
        garden.setId(newId);

        if (garden.getId() == -1) return null;
        else return garden;
    }

    public long insertVegetable(CalendarEvent vegetable) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Prepare data to insert
        ContentValues cv = new ContentValues();
        cv.put("garden", vegetable.getGardenId());
        cv.put("vegetable", vegetable.getName());
        cv.put("type", vegetable.getType());
        // Leaving date out lets the column default 0 apply, which getGardens treats as no date; a
        // null or empty description leaves comments NULL.
        if (vegetable.getDate() != null) cv.put("date", vegetable.getDate());
        if (vegetable.getDescription() != null && !vegetable.getDescription().isEmpty()) {
            cv.put("comments", vegetable.getDescription());
        }
        // position stores the event's getId, which getGardens reads back into setId; the row's own
        // id goes to setRowId instead.
        cv.put("position", vegetable.getId());
        cv.put("custom", vegetable.isCustom());
        if (vegetable.isCustom()) cv.put("file", vegetable.getFile());

        // Insert it
        return db.insertOrThrow("garden_vegetable", null, cv);
    }

    public void updateVegetable(CalendarEvent vegetable) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The row is matched by getRowId, not by getId, which holds the position.
        String args[] = {Long.toString(vegetable.getRowId())};

        // Prepare data to update
        ContentValues cv = new ContentValues();
        cv.put("vegetable", vegetable.getName());
        cv.put("type", vegetable.getType());
        // Unlike insertVegetable, a missing date or description is written as NULL, clearing any
        // earlier value rather than falling back to the default 0.
        if (vegetable.getDate() != null) cv.put("date", vegetable.getDate());
        else cv.putNull("date");
        if (vegetable.getDescription() != null) cv.put("comments", vegetable.getDescription());
        else cv.putNull("comments");
        cv.put("custom", vegetable.isCustom());
        // When custom is false the file column is left as it was, and this method never changes
        // the garden or position columns.
        if (vegetable.isCustom()) cv.put("file", vegetable.getFile());

        // Update it
        db.update("garden_vegetable", cv, "garden_vegetable.id= ?", args);
    }

    public void deleteVegetable(long vegetableId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {Long.toString(vegetableId)};

        db.delete("garden_vegetable", "garden_vegetable.id= ?", args);
    }

    public void deleteVegetablesByGarden(long gardenId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {Long.toString(gardenId)};

        db.delete("garden_vegetable", "garden_vegetable.garden= ?", args);
    }

    /**
     * Get gardens from database
     *
     */
    public List<Schedule> getGardens() {
        // Rows are grouped by garden id (column 0). The LinkedHashMap keeps first-seen order, so the
        // list follows ascending id.
        Map<String, Schedule> gardens = new LinkedHashMap<>();

        String query;
        query = "SELECT * FROM garden LEFT JOIN garden_vegetable ON garden_vegetable.garden = garden.id ORDER BY id ASC ";
        // SELECT * puts the garden columns first, so column 0 is garden.id; a garden without
        // vegetables still yields one row with every garden_vegetable column NULL.
        Cursor c = this.getReadableDatabase().rawQuery(query, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Column 0 keys the map, so a later row for a garden already seen is one more
                    // vegetable for that Schedule.
                    if (gardens.containsKey(c.getString(0))) {
                        // Already exists
                        // Add vegetable row
                        CalendarEvent ge = new CalendarEvent();
                        ge.setRowId(c.getLong(c.getColumnIndex("id")));
                        ge.setName(c.getString(c.getColumnIndex("vegetable")));
                        ge.setType(c.getString(c.getColumnIndex("type")));
                        // The date is read as an integer first; 0, the default written when
                        // insertVegetable gets no date, means no date and setDate is skipped.
                        if (c.getInt(c.getColumnIndex("date")) != 0) {
                            ge.setDate(c.getString(c.getColumnIndex("date")));
                        }
                        ge.setDescription(c.getString(c.getColumnIndex("comments")));
                        ge.setId(c.getInt(c.getColumnIndex("position")));
                        // custom is stored as an integer, and any value above 0 reads as true.
                        ge.setCustom(c.getInt(c.getColumnIndex("custom")) > 0);
                        if (ge.isCustom()) ge.setFile(c.getString(c.getColumnIndex("file")));
                        gardens.get(c.getString(0)).addEvent(ge);
                    } else {
                        // Does not exist
                        // Add garden row
                        Schedule garden = new Schedule();
                        garden.setId(c.getInt(0));
                        garden.setTitle(c.getString(c.getColumnIndex("name")));
                        garden.setColumnCount(c.getInt(c.getColumnIndex("column_count")));
                        garden.setRowCount(c.getInt(c.getColumnIndex("row_count")));

                        // A NULL vegetable means the LEFT JOIN found no vegetable row, so the
                        // garden is kept with no events.
                        if (c.getString(c.getColumnIndex("vegetable")) != null) {
                            // Add vegetable row
                            CalendarEvent ge = new CalendarEvent();
                            ge.setRowId(c.getLong(c.getColumnIndex("id")));
                            ge.setName(c.getString(c.getColumnIndex("vegetable")));
                            ge.setType(c.getString(c.getColumnIndex("type")));
                            if (c.getInt(c.getColumnIndex("date")) != 0) {
                                ge.setDate(c.getString(c.getColumnIndex("date")));
                            }
                            ge.setDescription(c.getString(c.getColumnIndex("comments")));
                            ge.setId(c.getInt(c.getColumnIndex("position")));
                            ge.setCustom(c.getInt(c.getColumnIndex("custom")) > 0);
                            if (ge.isCustom()) ge.setFile(c.getString(c.getColumnIndex("file")));
                            garden.addEvent(ge);
                        }
                        gardens.put(c.getString(0), garden);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return new ArrayList<>(gardens.values());
    }

    /**
     * Bring update to database
     *
     */
    public void updateGarden(Schedule garden) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {Long.toString(garden.getId())};

        // Prepare data
        ContentValues cv = new ContentValues();
        cv.put("name", garden.getTitle());
        cv.put("column_count", garden.getColumnCount());
        cv.put("row_count", garden.getRowCount());

        // Update it
        db.update("garden", cv, "garden.id= ? ", args);
    }

    /**
     * Delete garden from database
     *
     */
    public void deleteGarden(Schedule garden) {
        SQLiteDatabase db = this.getWritableDatabase();
        String args[] = {Long.toString(garden.getId())};

        // Only the garden row is removed; its vegetable rows stay until deleteVegetablesByGarden
        // runs with the same id.
        db.delete("garden", "garden.id= ? ", args);
    }


}
