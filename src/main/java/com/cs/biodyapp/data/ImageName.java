/*
 * Holds an image record whose date arrives as a yyyyMMdd string and whose file name is built from
 * that date and a number.
 */
package com.cs.biodyapp.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImageName {

    public int id;
    public Calendar date;
    public int number;
    public String label;
    public String notes;

    public ImageName(int id, String date, int number, String label, String notes) {
        this.id = id;
        this.date = Calendar.getInstance();
        // The first four characters are the year, the next two the month, the rest the day;
        // Calendar months count from 0, so month 03 is set as 2, and the time of day stays the
        // current one.
        String y = date.substring(0, 4);
        String m = date.substring(4, 6);
        String d = date.substring(6);
        this.date.set(Calendar.YEAR, Integer.valueOf(y));
        this.date.set(Calendar.MONTH, Integer.valueOf(m) -1);
        this.date.set(Calendar.DAY_OF_MONTH, Integer.valueOf(d));
        this.number = number;
        this.label = label;
        this.notes = notes;
    }

    private String formatCompactDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date.getTime());
    }

    public String formattedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date.getTime());
    }

    public String fileName() {
        return "IMG_" + formatCompactDate() + "_" + number + ".jpg";
    }

}
