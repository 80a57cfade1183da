/*
 * Handles the delete action on a meeting response bar. onClick reads the meeting record of the
 * displayed message and derives a calendar uid from its base64 global object id. It converts the
 * recurrence id to RFC 2445 form and hands both to updateException. updateException either deletes
 * the whole event or records one deleted occurrence and marks the event for sync. onClick then
 * deletes the message itself and refreshes the activity view.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;

import com.rentebex.mail.engine.MeetingRequestsContract;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.calendar.recurrence.CalendarTimeFormatter;

import java.io.UnsupportedEncodingException;

import org.apache.james.mime4j.codec.DecoderUtil;

class ExceptionDeleteClickListener implements View.OnClickListener {
    /**
     * The meeting response bar that created this listener; it supplies the activity and the id of
     * the message being shown.
     */
    final MeetingResponseBar owner;
    ExceptionDeleteClickListener(MeetingResponseBar meetingResponseBar) {
        owner = meetingResponseBar;
    }

    public void onClick(View view) {
        // Stays true only when the global object id lacks the vCal-Uid marker. It then tells
        // updateException to match the tail of the stored uid with substr instead of the whole
        // value.
        boolean useSubstr = true;
        ContentResolver contentResolver = owner.activity.getContentResolver();
        // Reads the meeting record stored for the displayed message; only the first row is used.
        Cursor cursor = contentResolver.query(
                MeetingRequestsContract.CONTENT_URI,
                new String[]{
                "recurrence_id", "global_obj_id", "start_time"
        }, "message_id=" + owner.messageId,
                null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String recurrenceId = cursor.getString(0);
                    String globalObjId = cursor.getString(1);
                    String startTime = cursor.getString(2);
                    byte[] GlobalObjIdbytes = DecoderUtil.decodeBase64(globalObjId);
                    String uid = CalendarTimeFormatter.encode(GlobalObjIdbytes);
                    // The decoded bytes are read as ASCII and checked for the vCal-Uid marker.
                    // Without it, the first 80 characters of the encoded uid are dropped, which
                    // lines up with substr(uid,81) in updateException because SQLite counts from
                    // 1. With the marker and an encoded length over 107, characters from index 104
                    // onward are decoded and read as UTF-8 to give an exact uid. Shorter ones are
                    // matched whole in their encoded form.
                    if (new String(GlobalObjIdbytes, "US-ASCII").indexOf("vCal-Uid") == -1) {
                        uid = uid.substring(80);
                    } else if (uid.length() > 107) {
                        uid = new String(CalendarTimeFormatter.decode(uid.substring(104,
                                uid.length())), "UTF-8").trim();
                        useSubstr = false;
                    } else {
                        useSubstr = false;
                    }
                    // Converts the start time from RFC 3339 text to RFC 2445 form using
                    // android.text.format.Time.
                    if (!TextUtils.isEmpty(startTime)) {
                        Time time = new Time();
                        time.parse3339(startTime);
                        startTime = time.format2445();
                    }
                    updateException(contentResolver, uid, useSubstr, recurrenceId, startTime);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            // Runs whether or not a meeting row was found, so the message is deleted even when no
            // calendar change was made. When the query returned a null cursor, nothing is deleted
            // or refreshed.
            contentResolver.delete(ContentUris.withAppendedId(MessageColumns.contentUri, owner.messageId), null, null);
            owner.activity.refreshView(false);
        }
    }

    /**
     * Finds the event by uid, matching whole or by tail as useSubstr says, then branches on
     * recurrenceId. An empty id deletes every matching event row. A non-empty id with a found
     * event stores that occurrence as a deleted exception. A non-empty id with no matching event
     * changes nothing.
     */
    private void updateException(ContentResolver contentResolver, String uid, boolean useSubstr, String recurrenceId, String startTime) {
        long eventId = 0L;
        // An empty or null recurrence id becomes "", which selects the delete-whole-event branch
        // below.
        if (!TextUtils.isEmpty(recurrenceId)) {
            Time time = new Time();
            time.parse3339(recurrenceId);
            recurrenceId = time.format2445();
        } else {
            recurrenceId = "";
        }
        String whereClause;
        if (useSubstr) {
            whereClause = "substr(uid,81)=?";
        } else {
            whereClause = "uid=?";
        }
        String[] whereArgs = new String[]{uid};
        // Takes the _id of the first matching event. eventId stays 0 when none matches, and 0 is
        // treated as not found below.
        Cursor cursor = contentResolver.query(EasCalendars.calendars, new String[]{
                "_id", "recurrence_type", "dtstart"
        }, whereClause, whereArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    eventId = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(recurrenceId)) {
            // Reuses the same where clause and argument as the lookup, so every event row with
            // this uid is removed.
            contentResolver.delete(EasCalendars.calendars, whereClause, whereArgs);
        } else if (eventId != 0L) {
            // The exception row marks the occurrence deleted and nulls its own time, text and
            // status fields. It is keyed by event_id and by exception_start_time in RFC 2445 form.
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_deleted", 1);
            contentValues.put("event_id", eventId);
            contentValues.put("exception_start_time", recurrenceId);
            contentValues.putNull("start_time");
            contentValues.putNull("end_time");
            contentValues.putNull("subject");
            contentValues.putNull("body");
            contentValues.putNull("location");
            contentValues.putNull("sensitivity");
            contentValues.putNull("busy_status");
            contentValues.putNull("all_day_event");
            contentValues.putNull("reminder");
            // The lookup filters on start time and event_id. The first matching row is
            // the one updated.
            cursor = contentResolver.query(EasExceptions.exceptions, new String[]{
                    "eas_exception._id exception_id"
            }, "exception_start_time='" + recurrenceId + "' AND event_id=?", new String[]{String.valueOf(eventId)}, null);
            // Stays 0 unless a matching exception row is found.
            long exceptionId = 0L;

            if (cursor != null) {
                int count = 0;
                try {
                    if (cursor.moveToFirst()) {
                        exceptionId = cursor.getLong(0);
                        Uri exceptionUri = ContentUris.withAppendedId(EasExceptions.exceptions, exceptionId);
                        // count is the number of rows the provider reports as updated for that
                        // single exception id.
                        count = contentResolver.update(exceptionUri, contentValues, null, null);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // No existing exception row was updated: insert one and mark the event for sync
                    if (count == 0) {
                        contentResolver.insert(EasExceptions.exceptions, contentValues);
                        // The same ContentValues object is cleared and reused, so the next update
                        // sets only sync_dirty on the event row.
                        contentValues.clear();
                        Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, eventId);
                        contentValues.put("sync_dirty", Integer.valueOf(1));
                        contentResolver.update(uri, contentValues, null, null);
                    } else if (exceptionId != 0L) {
                        // When an existing exception row was updated, calendar rows whose
                        // exception_id points at it are deleted.
                        contentResolver.delete(EasCalendars.calendars, "exception_id=" +
                                exceptionId, null);
                    }
                }
            } else {
                // A null cursor gives no answer to the lookup. The exception is then inserted and
                // the event marked sync_dirty, just as when no row was updated.
                contentResolver.insert(EasExceptions.exceptions, contentValues);
                contentValues.clear();
                Uri eventUri = ContentUris.withAppendedId(EasCalendars.calendars, eventId);
                contentValues.put("sync_dirty", Integer.valueOf(1));
                contentResolver.update(eventUri,
                        contentValues, null, null);
            }
        }
    }
}
