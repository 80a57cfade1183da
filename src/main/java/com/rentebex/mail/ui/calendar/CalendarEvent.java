/*
 * Loads the event occurrences of a time window from the calendar provider's instances uri. Each
 * row becomes a plain value object with its folder colour resolved. load builds the uri from
 * begin, end and folder, and reads the PROJECTION columns by position. The list comes back in
 * begin-time order, then by title.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.providers.helper.FolderColorCache;

import java.util.ArrayList;

/**
 * One occurrence of an event as the calendar screens show it.
 */
class CalendarEvent {
    /** Instance columns; EventAdapter reads them by index, as in AlertActivity's. */
    static final String[] PROJECTION = {"event_id AS _id", "title", "eventLocation", "allday", "utc_begin",
            "utc_end", "rrule", "folder_rowid", "categories_index"};

    long id;
    long startTime;
    long endTime;
    boolean repeating;
    boolean allDay;
    String title;
    String location;
    int color;

    /** The occurrences overlapping [begin, end] of one calendar folder, or of all when folder is -1. */
    static Uri instancesUri(long begin, long end, long folderRowId) {
        // The bounds and folder become path segments: begin 1000, end 1999 and folder -1 give
        // .../instances/when/1000/1999/-1.
        return Uri.parse("content://com.rentebex.mail.providers.eas_calendars/instances/when/" + begin + "/" + end
                + "/" + folderRowId);
    }

    static ArrayList<CalendarEvent> load(Context context, long begin, long end, long folderRowId) {
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        Cursor c = context.getContentResolver().query(instancesUri(begin, end, folderRowId), PROJECTION, null, null,
                "utc_begin, title");
        // A null cursor yields an empty list rather than null, so callers can iterate directly.
        if (c == null) {
            return events;
        }
        FolderColorCache colors = new FolderColorCache();
        try {
            while (c.moveToNext()) {
                CalendarEvent e = new CalendarEvent();
                e.id = c.getLong(0);
                e.title = c.getString(1);
                e.location = c.getString(2);
                e.allDay = c.getInt(3) != 0;
                e.startTime = c.getLong(4);
                e.endTime = c.getLong(5);
                // Only whether an rrule is present is kept, not the rule itself.
                e.repeating = !c.isNull(6);
                e.color = colors.getColor(context.getContentResolver(), c.getLong(7));
                events.add(e);
            }
        } finally {
            c.close();
        }
        return events;
    }
}
