/*
 * Reads and writes rows of the gallery photos table. Each photo is keyed by an integer date in
 * yyyyMMdd form and a per-date file number, and may have a label and a description. Queries go
 * through the shared gallery database from DatabaseManager. addPhoto asks nextFileNumber for the
 * next free number before inserting, and the date helpers turn Date values into the same
 * eight-digit form that the queries use.
 */
package com.cs.biodyapp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * An access object for the photos of the gallery database.
 */
public final class PhotoDao {
    /**
     * Shared by formatCompact and countPhotos; yyyyMMdd yields eight digits that compare
     * numerically in calendar order, which the range query in loadPhotos relies on.
     */
    public static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static ArrayList<ImageName> loadPhotos(Context context, Date lower, Date upper, boolean chronologicOrder, String[] labels) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryDatabase(context);
        ArrayList<ImageName> images = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        // When chronologicOrder is true, no selection is built, so all photos come back, ordered
        // by date and then by label.
        if (!chronologicOrder) {
            StringBuilder selectionBuilder = new StringBuilder();

            // compact date comparison
            selectionBuilder.append("date").append(" >= ")
                    .append(formatCompact(lower))
                    .append(" AND ")
                    .append("date").append(" <= ")
                    .append(formatCompact(upper));

            // label comparison, labels are bound as arguments
            if (labels != null && labels.length > 0) {
                selectionArgs = new String[labels.length];
                // The parentheses group the OR terms so the date range holds for every label;
                // without them AND binds tighter and only the first label would be range-checked.
                // Example with two labels: date >= L AND date <= U AND (label = ? OR label = ?).
                selectionBuilder.append(" AND (");
                for (int i =0; i < labels.length; i++) {
                    if (i != 0) {
                        selectionBuilder.append(" OR ");
                    }
                    selectionBuilder.append("label = ?");
                    selectionArgs[i] = String.valueOf(labels[i]);
                }
                selectionBuilder.append(")");
            }

            selection = selectionBuilder.toString();
        }

        Cursor cursor = db.query("photos", new String[] {
                "id",
                "date",
                "file",
                "description",
                "label"
        }, selection, selectionArgs, null, null, "date, label");

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            // The date column is read as an integer and turned back into its eight-digit string
            // for ImageName.
            String image_date = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("date")));
            int number = cursor.getInt(cursor.getColumnIndexOrThrow("file"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
            ImageName image = new ImageName(id, image_date, number, label, description);
            images.add(image);
            cursor.moveToNext();
        }
        cursor.close();
        return images;
    }

    public static ImageName loadLatestPhoto(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryDatabase(context);
        // Selects the row with the highest id; on an empty table MAX is NULL, so nothing matches
        // and null is returned.
        Cursor cursor = db.query("photos", new String[] {
                "id",
                "date",
                "file",
                "description",
                "label"
        }, "id=(SELECT MAX(id) FROM photos)", null, null, null, null);
        cursor.moveToFirst();

        ImageName image = null;
        while(!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            String image_date = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("date")));
            int number = cursor.getInt(cursor.getColumnIndexOrThrow("file"));
            String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            String label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
            image = new ImageName(id, image_date, number, label, description);
            cursor.moveToNext();
        }
        cursor.close();
        return image;
    }

    public static int nextFileNumber(Context context, String date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryDatabase(context);
        // date is placed into the SQL as written, so it must be the numeric yyyyMMdd string; the
        // highest file number sorts first and only one row is read.
        String selection = "date = " + date;
        Cursor cursor = db.query("photos", new String[] { "file"}, selection, null, null, null, "file DESC", "1");
        if(cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                int fileNumber = cursor.getInt(cursor.getColumnIndexOrThrow("file"));
                cursor.close();
                // Example: files 0, 1 and 2 already stored for the day give 3, and a day without
                // photos gives 0.
                return fileNumber + 1;
            }
            else {
                cursor.close();
                return 0;
            }
        }
        cursor.close();
        return 0;
    }

    public static ImageName addPhoto(Context context, String date, String label, String description) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryWritableDatabase(context);
        // The file number is taken before the insert, and the returned ImageName keeps id -1
        // because the new row's id is not read back.
        ImageName image = new ImageName(-1, date, nextFileNumber(context, date), label, description);
        ContentValues values = new ContentValues();
        values.put("file", image.number);
        // Integer.valueOf throws NumberFormatException if date is not a plain number.
        values.put("date", Integer.valueOf(date));
        values.put("label", label);
        values.put("description", description);
        db.insert("photos", null, values);
        return image;
    }

    public static void deletePhoto(Context context, int id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryWritableDatabase(context);
        // Only the row is deleted here; GalleryFiles.deletePhoto removes the file before calling
        // this.
        String whereClause = "id" + "=" + id;
        db.delete("photos", whereClause, null);
    }

    public static String formatCompact(Date date) {
        return compactDateFormat.format(date);
    }

    public static String formatIso(Date date) {
        return isoDateFormat.format(date);
    }

    /**
     * Check if a photo is active on the specified date.
     * @param context context
     * @param date any date
     * @return true if a photo exists on this date
     */
    public static boolean hasPhotoOn(Context context, DateTime date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryDatabase(context);

        // query the database to find out if there is a photo on this date
        int decimal_date = Integer.valueOf(date.format("YYYYMMDD"));
        String selection = "date = " + decimal_date;
        Cursor cursor = db.query("photos", new String[]{
                "id",
        }, selection, null, null, null, null);

        // Any matching row is enough; how many there are does not matter here.
        if (cursor.getCount() == 0) {
            // no photo
            cursor.close();
            return false;
        }
        else {
            // there is a photo
            cursor.close();
            return true;
        }
    }

    public static ArrayList<String> loadLabels(Context context) {
        SQLiteDatabase db =  DatabaseManager.getInstance().getGalleryDatabase(context);
         ArrayList<String> labels = new ArrayList<>();

        // The distinct query collects the labels used by photos, sorted, rather than reading the
        // labels table; photos with no label add one null entry.
        Cursor cursor =db.query(true, "photos", new String[]{"label"}, null, null, null, null, "label", null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            labels.add(cursor.getString(cursor.getColumnIndexOrThrow("label")));
            cursor.moveToNext();
        }
        cursor.close();
        return labels;
    }

    public static int countPhotos(Context context, Date date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getGalleryDatabase(context);
        // The Date is reduced to its yyyyMMdd day, so its time of day does not affect the count.
        int imageDate = Integer.valueOf(compactDateFormat.format(date));
        String selection = "date = " + imageDate;
        Cursor cursor = db.query("photos", new String[] { "id"}, selection, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
