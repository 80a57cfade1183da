package com.rentebex.mail.providers.helper;

import android.content.ContentValues;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Brings the times of event values to UTC and back: the RFC 2445 strings dtstart and dtend
 * (wall-clock times of the event's zone unless they end in Z) and start_time_millis and
 * end_time_millis each fill the other when missing. All-day events lie at UTC midnight.
 */
class TimeZoneConverter
{
    /** A copy with the millis taken from the strings and the encoded zone name when missing. */
    static ContentValues normalizeToUtc(ContentValues cv, TimeZone zone, TimeZoneResolver resolver)
    {
        // Works on a copy, so the caller's values stay as they were.
        ContentValues v = new ContentValues(cv);
        if (TextUtils.isEmpty(v.getAsString("timezone")))
            v.put("timezone", resolver.resolveZoneName(zone));
        // Only allday equal to 1 counts; null or any other number means a timed event.
        boolean allDay = Integer.valueOf(1).equals(v.getAsInteger("allday"));
        toMillis(v, "dtstart", "start_time_millis", zone, allDay);
        toMillis(v, "dtend", "end_time_millis", zone, allDay);
        return v;
    }

    /** A copy with UTC strings for the millis, and the RRULE of the recurrence columns, when missing. */
    static ContentValues restoreFromUtc(ContentValues cv, TimeZone zone, TimeZoneResolver resolver)
    {
        ContentValues v = new ContentValues(cv);
        toText(v, "start_time_millis", "dtstart");
        toText(v, "end_time_millis", "dtend");
        // An rrule already present wins over the recurrence columns.
        if (!v.containsKey("rrule") && v.containsKey("recurrence_type"))
            v.put("rrule", RecurrenceHelper.toRrule(v));
        return v;
    }

    private static void toMillis(ContentValues v, String key, String millisKey, TimeZone zone, boolean allDay)
    {
        String s = v.getAsString(key);
        // Millis already present win over the string.
        if (TextUtils.isEmpty(s) || v.getAsLong(millisKey) != null)
            return;
        try
        {
            long t = RecurrenceExpander.parse(s, zone, false);
            if (allDay)
            {
                // An all-day date keeps its calendar day in zone and moves to UTC midnight:
                // 20240131 gives 2024-01-31T00:00Z.
                Calendar local = new GregorianCalendar(zone);
                local.setTimeInMillis(t);
                Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                utc.clear();
                utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DATE));
                t = utc.getTimeInMillis();
            }
            v.put(millisKey, t);
        }
        catch (DurationParseException e)
        {
            // an unreadable time is stored as it came
        }
    }

    private static void toText(ContentValues v, String millisKey, String key)
    {
        Long t = v.getAsLong(millisKey);
        if (t != null && TextUtils.isEmpty(v.getAsString(key)))
        {
            // format2445 of a UTC Time ends in Z, so parse reads it back as UTC.
            Time time = new Time(Time.TIMEZONE_UTC);
            time.set(t);
            v.put(key, time.format2445());
        }
    }
}
