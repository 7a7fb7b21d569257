/*
 * Holds a titled schedule with an id, row and column counts, and the CalendarEvents it contains,
 * keyed by each event's own id.
 */
package com.cs.biodyapp.astro;

import java.util.HashMap;
import java.util.Map;

/**
 * Class describing a schedule, a collection of events
 * 
 */
public class Schedule {
    private String title;
    private long id;
    /**
     * Created empty by the constructor and never replaced. getEvents returns this same map, so
     * changes made through it change the schedule.
     */
    private Map<Integer, CalendarEvent> events;
    private int rowCount;
    private int columnCount;

    public Schedule() {
        events = new HashMap<Integer, CalendarEvent>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<Integer, CalendarEvent> getEvents() {
        return events;
    }

    public void addEvent(CalendarEvent event) {
        // An event whose id is already present overwrites the earlier entry, so each id keeps one
        // event.
        events.put(event.getId(), event);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

}
