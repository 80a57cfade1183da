/*
 * Reads an event's attendee and exception rows through the content resolver as arrays of
 * ContentValues. It also handles alarms: refreshAttendees asks the provider to set the reminder
 * alarms again, and clearForAlarm cancels the alarm of one alert. A static map keeps one snooze
 * PendingIntent per event id, and storeAlarmIntent and clearAttendees share it under the class
 * lock.
 */
package com.rentebex.mail.providers.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the attendees and exceptions of an event, asks the calendar provider to reschedule the
 * reminder alarms, and keeps the pending snooze alarm of each event.
 */
public final class AttendeeQuery
{
    /**
     * Keyed by event id. Storing again for the same event replaces the earlier intent without
     * cancelling it.
     */
    private static final Map<Long, PendingIntent> snoozes = new HashMap<Long, PendingIntent>();

    public static ContentValues[] getAttendees(Context context, long eventId)
    {
        return rows(context, EasAttendees.attendees, new String[] { "name", "email", "status", "type" }, eventId);
    }

    public static ContentValues[] query(Context context, long eventId)
    {
        return getAttendees(context, eventId);
    }

    public static ContentValues[] getExceptions(Context context, long eventId)
    {
        return rows(context, EasExceptions.exceptions, new String[] { "is_deleted", "all_day_event", "body", "body_type",
                "busy_status", "dt_stamp", "end_time", "exception_start_time", "location", "reminder", "start_time",
                "subject" }, eventId);
    }

    private static ContentValues[] rows(Context context, Uri uri, String[] columns, long eventId)
    {
        // Returns every row whose event_id matches, in provider order. A null cursor gives null
        // rather than an empty array.
        Cursor c = context.getContentResolver().query(uri, columns, "event_id=?",
                new String[] { String.valueOf(eventId) }, null);
        if (c == null)
            return null;
        try
        {
            // Sized from getCount before reading, then filled one slot per moveToNext.
            ContentValues[] rows = new ContentValues[c.getCount()];
            for (int i = 0; c.moveToNext(); i++)
            {
                rows[i] = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, rows[i]);
            }
            return rows;
        }
        finally
        {
            c.close();
        }
    }

    /** Has the provider schedule the reminder alarms again. */
    public static void refreshAttendees(ContentResolver cr)
    {
        // Only the URI is sent, with no values, selection or arguments.
        cr.update(EasCalendars.scheduleAlarmRemove, null, null, null);
    }

    public static void sync(ContentResolver cr)
    {
        refreshAttendees(cr);
    }

    public static synchronized void storeAlarmIntent(long eventId, PendingIntent intent)
    {
        snoozes.put(eventId, intent);
    }

    /** Cancels and forgets the snooze alarm of the event. */
    public static synchronized void clearAttendees(long eventId)
    {
        // remove returns null when the event has no stored snooze, and then nothing is cancelled.
        PendingIntent intent = snoozes.remove(eventId);
        if (intent != null)
            intent.cancel();
    }

    /** Cancels the reminder alarm that the provider set for the alert. */
    public static void clearForAlarm(Context context, long alarmId)
    {
        // The intent is rebuilt with the same action, data URI and receiver that AlarmScheduler
        // uses, so FLAG_NO_CREATE finds the matching PendingIntent. A null result means no such
        // alarm is pending.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0,
                AlarmScheduler.intent(context, ContentUris.withAppendedId(AlarmScheduler.CONTENT_URI, alarmId)),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (intent != null)
        {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(intent);
            // Besides removing the alarm, this cancels the PendingIntent itself, so later
            // FLAG_NO_CREATE lookups for this alert return null.
            intent.cancel();
        }
    }
}
