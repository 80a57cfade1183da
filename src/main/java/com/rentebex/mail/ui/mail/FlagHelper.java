/*
 * Reads and writes follow-up flag rows in the flags content provider for a message row. The
 * builders create ContentValues for a flagged (status 2) or completed (status 1) flag. Both date
 * today's start and due date alike and set no reminder. The upsert methods look up an existing
 * flag by message id, update its first row or insert a new one, and removeFlag deletes them. Each
 * write method then requests a sync of that message and returns true.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FlagsContract;
import com.rentebex.mail.engine.SyncControllerService;

import java.util.Locale;

public class FlagHelper {

    /**
     * Selects only the _id of flag rows whose message_id matches; the id is a long, so
     * concatenating it into the selection is well-formed.
     */
    public static Cursor findFlagCursor(ContentResolver resolver, long messageId) {
        String selection = "message_id=" + messageId;
        return resolver.query(FlagsContract.CONTENT_URI, new String[] { "_id" }, selection, null, null);
    }

    /**
     * Builds a completed flag (status 1) dated today, with start and due date equal and no reminder.
     */
    public static ContentValues buildCompletedValues(Context context, long messageId, String subject) {
        ContentValues values = new ContentValues();
        String startDate = new String();
        String utcStartDate = new String();
        String completeTime = new String();
        Time now = new Time();
        now.setToNow();
        // Time.month is zero-based, hence +1; the date is the local calendar day at midnight,
        // written with a literal Z suffix.
        startDate = String.format(Locale.US, "%04d-%02d-%02dT00:00:00.000Z", now.year, now.month+1, now.monthDay);
        // Resets now to local midnight of today; switchTimezone then rewrites the same instant in
        // UTC. In a zone two hours ahead of UTC this gives 22:00 on the previous day, so
        // utcStartDate carries that day and hour 22.
        now.set(0, 0, 0, now.monthDay, now.month, now.year);
        now.switchTimezone("UTC");
        utcStartDate = String.format(Locale.US, "%04d-%02d-%02dT%02d:00:00.000Z", now.year, now.month+1, now.monthDay, now.hour);
        // The clock is read again because now was moved to midnight; now still has the UTC zone
        // from the switch above.
        now.setToNow();
        completeTime = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.000Z", now.year, now.month+1, now.monthDay, now.hour, now.minute, now.second);
        values.put("message_id", messageId);
        values.put("subject", subject);
        values.put("status", 1);
        values.put("flag_type", context.getString(R.string.flag_type));
        // date_completed stores the UTC form of today's midnight, while complete_time holds the
        // moment of completion.
        values.put("date_completed", utcStartDate);
        values.put("complete_time", completeTime);
        values.put("start_date", startDate);
        // Due date equals start date, so the flag spans a single day; utc_end_date likewise equals
        // utc_start_date.
        values.put("due_date", startDate);
        values.put("utc_start_date", utcStartDate);
        values.put("utc_end_date", utcStartDate);
        values.put("reminder_set", 0);
        return values;
    }

    /**
     * Same dates as the completed values but status 2 (flagged), with both completion columns
     * nulled explicitly so an update clears them.
     */
    public static ContentValues buildFlaggedValues(Context context, long messageId, String subject) {
        ContentValues values = new ContentValues();
        String startDate = new String();
        String utcStartDate = new String();
        Time now = new Time();
        now.setToNow();
        startDate = String.format(Locale.US, "%04d-%02d-%02dT00:00:00.000Z", now.year, now.month+1, now.monthDay);
        now.set(0, 0, 0, now.monthDay, now.month, now.year);
        now.switchTimezone("UTC");
        utcStartDate = String.format(Locale.US, "%04d-%02d-%02dT%02d:00:00.000Z", now.year, now.month+1, now.monthDay, now.hour);
        values.put("message_id", messageId);
        values.put("subject", subject);
        values.put("status", 2);
        values.put("flag_type", context.getString(R.string.flag_type));
        values.putNull("date_completed");
        values.putNull("complete_time");
        values.put("start_date", startDate);
        values.put("due_date", startDate);
        values.put("utc_start_date", utcStartDate);
        values.put("utc_end_date", utcStartDate);
        values.put("reminder_set", 0);
        return values;
    }

    /**
     * The cursor must sit on a message row with _id and subject columns. A null flag cursor is
     * treated like no match and leads to an insert.
     */
    public static boolean upsertFlag(Context context, Cursor cursor) {
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        ContentResolver resolver = context.getContentResolver();
        Cursor flagCursor = findFlagCursor(resolver, msgId);
        if (flagCursor != null) {
            try {
                if (flagCursor.moveToFirst()) {
                    ContentValues values = buildFlaggedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    long flagId = flagCursor.getLong(flagCursor.getColumnIndexOrThrow("_id"));
                    // Only the first matching flag row is updated; any further rows for the same
                    // message are left unchanged.
                    String where = "_id=" + flagId;
                    resolver.update(FlagsContract.CONTENT_URI, values, where, null);
                } else {
                    ContentValues values = buildFlaggedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    resolver.insert(FlagsContract.CONTENT_URI, values);
                }
            } finally {
                flagCursor.close();
            }
        } else {
            ContentValues values = buildFlaggedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
            resolver.insert(FlagsContract.CONTENT_URI, values);
        }
        // The message is queued for sync after the local change, in every branch.
        SyncControllerService.requestMessageSync(context, new Long[] { Long.valueOf(msgId) });
        return true;
    }

    /**
     * Unlike the upserts, the delete uses message_id, so it removes every flag row of the message,
     * not only the first.
     */
    public static boolean removeFlag(Context context, Cursor cursor) {
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        ContentResolver resolver = context.getContentResolver();
        Cursor flagCursor = findFlagCursor(resolver, msgId);
        // With a null or empty flag cursor nothing is deleted, but the sync request below still
        // runs.
        if (flagCursor != null) {
            try {
                if (flagCursor.moveToFirst()) {
                    String where = "message_id=" + msgId;
                    resolver.delete(FlagsContract.CONTENT_URI, where, null);
                }
            } finally {
                flagCursor.close();
            }
        }
        SyncControllerService.requestMessageSync(context, new Long[] { Long.valueOf(msgId) });
        return true;
    }

    /**
     * Same lookup and update-or-insert flow as upsertFlag, but it writes completed values (status
     * 1, completion times set).
     */
    public static boolean upsertCompletedFlag(Context context, Cursor cursor) {
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        ContentResolver resolver = context.getContentResolver();
        Cursor flagCursor = findFlagCursor(resolver, msgId);
        if (flagCursor != null) {
            try {
                if (flagCursor.moveToFirst()) {
                    ContentValues values = buildCompletedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    long flagId = flagCursor.getLong(flagCursor.getColumnIndexOrThrow("_id"));
                    String where = "_id=" + flagId;
                    resolver.update(FlagsContract.CONTENT_URI, values, where, null);
                } else {
                    ContentValues values = buildCompletedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    resolver.insert(FlagsContract.CONTENT_URI, values);
                }
            } finally {
                flagCursor.close();
            }
        } else {
            ContentValues values = buildCompletedValues(context, msgId, cursor.getString(cursor.getColumnIndexOrThrow("subject")));
            resolver.insert(FlagsContract.CONTENT_URI, values);
        }
        SyncControllerService.requestMessageSync(context, new Long[] { Long.valueOf(msgId) });
        return true;
    }
}
