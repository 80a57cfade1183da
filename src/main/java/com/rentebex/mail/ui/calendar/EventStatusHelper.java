package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;

import java.util.TimeZone;

/**
 * Records the user's answer to a meeting on its calendar event: accepted (1) shows the time as
 * busy, tentative (2) as tentative, declined (3) removes the event, or only the given occurrence
 * of a repeating one. Changed rows are marked for sync.
 */
public class EventStatusHelper {
    private final Activity activity;
    private final boolean finishWhenDone;

    public EventStatusHelper(Activity activity, boolean finishWhenDone) {
        this.activity = activity;
        this.finishWhenDone = finishWhenDone;
    }

    /**
     * event must sit on a row with _id, rrule and allday columns; start 0 means no occurrence is
     * known.
     */
    public void updateStatus(long start, long end, Cursor event, int status) {
        ContentResolver cr = activity.getContentResolver();
        long id = event.getLong(event.getColumnIndexOrThrow("_id"));
        Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, id);
        ContentValues values = new ContentValues();
        if (status != 3) {
            // Tentative (2) stores busy_status 1; accepted stores 2.
            values.put("busy_status", status == 2 ? 1 : 2);
            values.put("sync_dirty", 1);
            cr.update(uri, values, null, null);
        } else if (start != 0 && !TextUtils.isEmpty(event.getString(event.getColumnIndexOrThrow("rrule")))) {
            boolean allDay = event.getInt(event.getColumnIndexOrThrow("allday")) == 1;
            values.put("event_id", id);
            values.put("is_deleted", 1);
            values.put("exception_start_time", RfcTimeFormatter.format(allDay, TimeZone.getDefault(), start));
            cr.insert(EasExceptions.exceptions, values);
            values.clear();
            // The series is marked dirty so the new exception is synced with it.
            values.put("sync_dirty", 1);
            cr.update(uri, values, null, null);
        } else {
            // A single event, or a series without a known occurrence, is deleted outright.
            cr.delete(uri, null, null);
        }
        if (finishWhenDone) {
            activity.finish();
        }
    }
}
