package com.cs.biodyapp.astro;

import java.util.HashMap;
import java.util.Map;

/**
 * Class describing a schedule, a collection of events
 * 
 */
public class Schedule {
    private String title;
    private long startTime;
    /**
     * Keyed by CalendarEvent.getId(). Adding an event whose id is already present replaces the
     * earlier event.
     */
    private Map<Integer, CalendarEvent> events;
    private int index;
    private int kind;

    public Schedule() {
        events = new HashMap<Integer, CalendarEvent>();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the live map, so callers' changes alter this schedule.
     */
    public Map<Integer, CalendarEvent> getEvents() {
        return events;
    }

    /**
     * The id is read once, at insertion. Changing the event's id afterwards does not move it to a
     * new key.
     */
    public void addEvent(CalendarEvent event) {
        events.put(event.getId(), event);
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
