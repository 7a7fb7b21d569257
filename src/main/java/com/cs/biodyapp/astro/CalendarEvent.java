package com.cs.biodyapp.astro;

import com.cs.biodyapp.data.Plant;

/**
 * A Plant with a start and end time and two texts. id defaults to 0, so events added to a Schedule
 * without setId replace one another. Nothing checks that endTime follows startTime.
 */
public class CalendarEvent extends Plant {

    private long startTime;
    private long endTime;
    private String name2;
    private String description;
    private int id;

    public CalendarEvent() {
        super();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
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
