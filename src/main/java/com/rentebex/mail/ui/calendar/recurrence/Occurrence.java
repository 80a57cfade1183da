package com.rentebex.mail.ui.calendar.recurrence;

/**
 * A single occurrence of an event with its time range and enabled state.
 *
 */
public class Occurrence {
    public long start;
    public long end;
    public long id;
    public boolean enabled;

    /**
     * New occurrences start enabled, so they are counted until disabled.
     */
    public Occurrence(long id, long start, long end) {
        this.start = start;
        this.end = end;
        this.id = id;
        this.enabled = true;
    }
}
