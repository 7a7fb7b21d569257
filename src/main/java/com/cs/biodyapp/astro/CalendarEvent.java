package com.cs.biodyapp.astro;

import com.cs.biodyapp.data.Plant;

/**
 * A Plant placed in a garden: its row id, its garden's id, a date and a description. id defaults to
 * 0, so events added to a Schedule without setId replace one another.
 */
public class CalendarEvent extends Plant {

    private long rowId;
    private long gardenId;
    private String date;
    private String description;
    private int id;

    public CalendarEvent() {
        super();
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getGardenId() {
        return gardenId;
    }

    public void setGardenId(long gardenId) {
        this.gardenId = gardenId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
