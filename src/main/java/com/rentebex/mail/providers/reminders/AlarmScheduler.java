package com.rentebex.mail.providers.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Reminder alerts of calendar events (table cal_alerts; state 0 scheduled, 1 fired, 2 dismissed)
 * and their alarms, which go to ui.calendar.AlertReceiver.
 */
public final class AlarmScheduler
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/calendar_alerts");
    /**
     * The same URI as CONTENT_URI.
     */
    public static final Uri contentUri = CONTENT_URI;
    /** The events; callers append an event id. */
    public static final Uri baseUri = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/eas_calendars");
    static final String ACTION = "com.rentebex.mail.intent.action.EVENT_REMINDER";
    static final String RECEIVER = "com.rentebex.mail.ui.calendar.AlertReceiver";

    /** The reminders due between start and alarmEnd of instances not over at now, by alarm time. */
    public static String buildAlertQuery(long start, long alarmEnd, long now)
    {
        // myAlarmTime is utc_begin less reminder minutes, so 10:00 with 15 gives 9:45. Instances
        // ended before now and alarms outside [start, alarmEnd] drop out.
        return "SELECT utc_begin, utc_end, event_id AS eventId, utc_begin - reminder * 60000 AS myAlarmTime, reminder, title"
                + " FROM cal_instances INNER JOIN eas_calendar ON (cal_instances.event_id = eas_calendar._id)"
                + " WHERE reminder IS NOT NULL AND utc_begin >= " + start + " AND myAlarmTime >= " + start
                + " AND myAlarmTime <= " + alarmEnd + " AND utc_end >= " + now
                + " ORDER BY myAlarmTime, utc_begin, title";
    }

    /** 0 when this alarm of the instance exists already, 1 when the event has another scheduled alert, else 2. */
    public static int getAlertState(ContentResolver cr, long eventId, long begin, long alarmTime)
    {
        // This exact alarm of the instance is already stored.
        if (first(cr, "event_id=? AND begin=? AND alarmTime=?", eventId, begin, alarmTime) != null)
            return 0;
        return findAlertId(cr, eventId) != 0 ? 1 : 2;
    }

    /** The scheduled alert of the event, 0 if none. */
    public static long findAlertId(ContentResolver cr, long eventId)
    {
        // State 0 means scheduled.
        long[] row = first(cr, "event_id=? AND state=0", eventId);
        return row == null ? 0 : row[0];
    }

    /** The latest alert of the event, 0 if none. */
    public static long getAlarmId(ContentResolver cr, long eventId)
    {
        long[] row = first(cr, "event_id=?", eventId);
        return row == null ? 0 : row[0];
    }

    /** The state of the latest alert of the event, -1 if none. */
    public static int getAlarmState(ContentResolver cr, long eventId)
    {
        long[] row = first(cr, "event_id=?", eventId);
        return row == null ? -1 : (int) row[1];
    }

    private static long[] first(ContentResolver cr, String where, long... args)
    {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++)
            s[i] = String.valueOf(args[i]);
        // The newest alarmTime comes first, so the first row is the latest alert; a null cursor
        // counts as no row.
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts._id", "state" }, where, s, "alarmTime DESC");
        if (c == null)
            return null;
        try
        {
            // [0] is the alert id, [1] its state.
            return c.moveToFirst() ? new long[] { c.getLong(0), c.getLong(1) } : null;
        }
        finally
        {
            c.close();
        }
    }

    public static Uri insertAlert(ContentResolver cr, long eventId, long begin, long end, long alarmTime, int minutes)
    {
        // values sets state 0, scheduled.
        ContentValues v = values(begin, end, alarmTime, minutes);
        v.put("event_id", eventId);
        v.put("creationTime", System.currentTimeMillis());
        v.put("receivedTime", 0);
        v.put("notifyTime", 0);
        try
        {
            return cr.insert(CONTENT_URI, v);
        }
        catch (SQLException e)
        {
            // A failed insert yields null instead of an exception.
            return null;
        }
    }

    /** Moves an alert to another instance or alarm time and schedules it again. */
    public static boolean updateAlert(ContentResolver cr, Uri uri, long begin, long end, long alarmTime, Integer minutes)
    {
        // values sets state 0, so a fired or dismissed alert becomes scheduled again; the result
        // is true when a row changed.
        return cr.update(uri, values(begin, end, alarmTime, minutes), null, null) > 0;
    }

    private static ContentValues values(long begin, long end, long alarmTime, Integer minutes)
    {
        ContentValues v = new ContentValues();
        v.put("begin", begin);
        v.put("end", end);
        v.put("alarmTime", alarmTime);
        v.put("state", 0);
        v.put("minutes", minutes);
        return v;
    }

    /** Dismisses the event's fired and scheduled alerts. */
    public static void removeAlarm(ContentResolver cr, long eventId)
    {
        ContentValues v = new ContentValues();
        v.put("state", 2);
        // state<2 covers scheduled and fired alerts; dismissed rows stay as they are.
        cr.update(CONTENT_URI, v, "event_id=? AND state<2", new String[] { String.valueOf(eventId) });
    }

    /** Sets the reminder alarm for uri (an alert or an event) at alarmTime. */
    public static void scheduleAlarm(Context context, Uri uri, long begin, long end, long alarmTime, Integer minutes)
    {
        // PendingIntent matching ignores extras, so with request code 0 and FLAG_CANCEL_CURRENT a
        // new alarm for the same uri replaces the last one.
        Intent intent = intent(context, uri).putExtra("dtstart", begin).putExtra("dtend", end);
        if (minutes != null)
            intent.putExtra("minutes", minutes.intValue());
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmTime,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    static Intent intent(Context context, Uri uri)
    {
        // An explicit class, so only AlertReceiver gets the broadcast.
        return new Intent(ACTION, uri).setClassName(context, RECEIVER);
    }

    /** Sets again the alarms of scheduled alerts that should have gone off within the last day. */
    public static void scheduleNext(ContentResolver cr, Context context, AlarmManager manager)
    {
        // Scheduled alerts due within the last day up to now; an alarm whose time has already
        // passed goes off at once.
        long now = System.currentTimeMillis();
        Cursor c = cr.query(CONTENT_URI, new String[] { "cal_alerts._id", "begin", "end", "alarmTime" },
                "state=0 AND alarmTime>=? AND alarmTime<=?",
                new String[] { String.valueOf(now - DateUtils.DAY_IN_MILLIS), String.valueOf(now) }, "alarmTime");
        if (c == null)
            return;
        try
        {
            while (c.moveToNext())
            {
                // Unlike scheduleAlarm, no minutes extra is set; one alarm per alert uri, replaced
                // as in scheduleAlarm.
                Intent intent = intent(context, ContentUris.withAppendedId(CONTENT_URI, c.getLong(0)))
                        .putExtra("dtstart", c.getLong(1)).putExtra("dtend", c.getLong(2));
                manager.set(AlarmManager.RTC_WAKEUP, c.getLong(3),
                        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }
        finally
        {
            c.close();
        }
    }
}
