/*
 * Checks in the background whether a proposed start and end overlap any event instance from the
 * provider near that range, and shows a conflict toast on the UI thread when one does.
 * queryConflicts builds an instance URI from the range and the edited event's id and moves all-day
 * instances to midnight in the start time's zone. It skips the instance matching the editor's
 * stored beginTime and endTime and tests the rest for overlap. onPostExecute passes the result to
 * showConflictToast, which stays silent once the editor is finishing.
 */
package com.rentebex.mail.ui.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.providers.reminders.InstanceUris;

import java.util.Locale;

class ConflictCheckTask extends AsyncTask<Time, Void, Boolean> {

    final EditEvent editEvent;

    ConflictCheckTask(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    protected Boolean doInBackground(Time... params) {

        return queryConflicts(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showConflictToast(result);
    }

    /**
     * Expects params[0] as the start and params[1] as the end; both are switched to UTC in place,
     * so the caller's Time objects change.
     */
    protected Boolean queryConflicts(Time... params) {
        Time startTime = params[0];
        Time endTime = params[1];
        long eventId = -1;
        Uri uri = null;
        Time sTime = new Time();
        Cursor cursor = null;
        ContentResolver contentResolver = editEvent.getContentResolver();

        // With no event URI, eventId stays -1; otherwise the URI's last path segment is parsed as
        // the id, and a non-numeric segment throws NumberFormatException.
        if (editEvent.eventUri != null) {
            uri = editEvent.eventUri;
            String jId = uri.getLastPathSegment();
            if (jId != null) {
                eventId = Long.valueOf(jId).longValue();
            }
        }

        // Captured before the switch to UTC because all-day instances below are truncated to
        // midnight in this original zone.
        String timezone = startTime.timezone;

        startTime.switchTimezone(Time.TIMEZONE_UTC);
        long startMillis = startTime.toMillis(true);

        endTime.switchTimezone(Time.TIMEZONE_UTC);
        long endMillis = endTime.toMillis(true);

        // The editor's stored beginTime and endTime, or 0 when absent, identify the edited event's
        // own instance so it is not reported as clashing with itself.
        long lastAllDayMenuSelection = 0;
        if (editEvent.eventValues.containsKey("beginTime")) {
            lastAllDayMenuSelection = editEvent.eventValues.getAsLong("beginTime");
        }
        long lastMillis = 0;
        if (editEvent.eventValues.containsKey("endTime")) {
            lastMillis = editEvent.eventValues.getAsLong("endTime");
        }

        boolean conflictDetected = false;

        // When startMillis minus endMillis exceeds 2592000000 ms (30 days), the range end is that
        // fixed value. Otherwise it is one day, 86400000 ms, past endMillis; for example, an end
        // of 1000000000 gives 1086400000.
        long rangeEnd = startMillis - endMillis > 2592000000L ? 2592000000L : 86400000L + endMillis;
        // Locale.US keeps the numbers in ASCII digits whatever the device locale, giving a path
        // such as 1000/1086400000/-1.
        String path = String.format(Locale.US, "%d/%d/%d", startMillis, rangeEnd, eventId);

        uri = Uri.withAppendedPath(InstanceUris.contentUri, path);
        // The projection order fixes the indexes read below: 0 event_id, 1 allday, 2 utc_begin, 3
        // utc_end.
        cursor = contentResolver.query(uri, new String[]{"event_id", "allday", "utc_begin", "utc_end"}, null,
                null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long eId = cursor.getLong(0);
                    boolean allDay = cursor.getInt(1) > 0;
                    long begin = cursor.getLong(2);
                    long end = cursor.getLong(3);

                    // Both bounds of an all-day instance are cut to midnight of their day in the
                    // captured zone, with normalize returning the resulting milliseconds.
                    if (allDay) {
                        sTime.clear(timezone);
                        sTime.set(begin);
                        sTime.hour = 0;
                        sTime.minute = 0;
                        sTime.second = 0;
                        begin = sTime.normalize(false);

                        sTime.clear(timezone);
                        sTime.set(end);
                        sTime.hour = 0;
                        sTime.minute = 0;
                        sTime.second = 0;
                        end = sTime.normalize(false);
                    }

                    // Only the instance whose id, begin and end all match is skipped; other
                    // instances of the same event are still checked.
                    if (eId == eventId && lastAllDayMenuSelection == begin && lastMillis == end) {
                        continue;
                    }
                    // The six tests flag a conflict when the new start or new end falls strictly
                    // inside an instance, when the instance lies inside the new range, or when the
                    // bounds are equal or shared. For example, an instance from 10:00 to 11:00
                    // conflicts with 10:30 to 12:00 through this first test. A range that only
                    // touches it, from 11:00 to 12:00, passes none of the tests.
                    if (begin < startMillis && startMillis < end) {
                        conflictDetected = true;
                    }
                    if (!conflictDetected && begin < endMillis && endMillis < end) {
                        conflictDetected = true;
                    }
                    if (!conflictDetected && begin > startMillis && endMillis > end) {
                        conflictDetected = true;
                    }
                    if (!conflictDetected && begin == startMillis && endMillis == end) {
                        conflictDetected = true;
                    }
                    if (!conflictDetected && begin > startMillis && endMillis == end) {
                        conflictDetected = true;
                    }
                    if (!conflictDetected && begin == startMillis && endMillis > end) {
                        conflictDetected = true;
                    }
                    // Stops at the first conflict, so later rows are not read.
                    if (conflictDetected) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs on every path, including an exception while reading rows.
            if (cursor != null) {
                cursor.close();
            }
        }

        return Boolean.valueOf(conflictDetected);
    }

    protected void showConflictToast(Boolean booleanValue) {
        // Once the editor is finishing, the result arrives after the user has left, so no toast is
        // shown.
        if (!editEvent.isFinishing()) {
            if (booleanValue.booleanValue()) {
                Toast.makeText(editEvent,
                        editEvent.getString(R.string.conflict_event), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
