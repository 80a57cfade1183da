package com.rentebex.mail.providers.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

/**
 * Builds the RRULE of an event or meeting-request row from its ActiveSync recurrence columns:
 * recurrence_type (0 daily, 1 weekly, 2 monthly, 3 monthly on the nth weekday, 5 yearly, 6 yearly
 * on the nth weekday), _interval, _occurrences, _until, _day_of_week (mask, Sunday = 1),
 * _day_of_month, _week_of_month (5 = last) and _month_of_year; and those columns from an RRULE.
 */
public class RecurrenceHelper
{
    public static String getRrule(Cursor c)
    {
        ContentValues v = new ContentValues();
        // Every column is copied by name, so toRrule reads the same keys as for any ContentValues
        // row.
        DatabaseUtils.cursorRowToContentValues(c, v);
        return toRrule(v);
    }

    public static String getEventRrule(Cursor c)
    {
        return getRrule(c);
    }

    public static String getMeetingRrule(Cursor c)
    {
        return getRrule(c);
    }

    /** null when the row does not recur; a row without recurrence_type gives its rrule column. */
    static String toRrule(ContentValues v)
    {
        Integer type = v.getAsInteger("recurrence_type");
        if (type == null)
            return v.getAsString("rrule");
        // Type 4 and out-of-range types do not recur.
        if (type < 0 || type == 4 || type > 6)
            return null;
        RecurrenceRule r = new RecurrenceRule();
        // 0 gives DAILY (4), 1 WEEKLY (5), 2 and 3 MONTHLY (6), 5 and 6 YEARLY (7).
        r.frequency = type < 2 ? 4 + type : type < 4 ? 6 : 7;
        r.interval = number(v, "recurrence_interval", 1);
        r.count = number(v, "recurrence_occurrences", 0);
        // Dashes, colons and the fraction go: 2024-01-31T00:00:00.000Z becomes 20240131T000000Z.
        String until = v.getAsString("recurrence_until");
        // meeting requests write it as 2024-01-31T00:00:00.000Z
        r.until = TextUtils.isEmpty(until) ? null : until.replaceAll("[-:]|\\.\\d+", "");
        int mask = number(v, "recurrence_day_of_week", 0);
        int week = number(v, "recurrence_week_of_month", 0);
        // Only the seven day bits count, and byDay lists them Sunday first.
        int days = Integer.bitCount(mask & 127);
        r.byDay = new int[days];
        r.byDayWeek = new int[days];
        for (int bit = 1, i = 0; bit < 128; bit <<= 1)
            if ((mask & bit) != 0)
                r.byDay[i++] = bit;
        if (type == 3 || type == 6)
        {
            // 5 means the last week, -1. A single day gets the ordinal (2TU); several days use
            // BYSETPOS, e.g. mask 62 with week 5 gives BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1.
            week = week == 5 ? -1 : week;
            if (days == 1)
                r.byDayWeek[0] = week;
            else
                r.bySetPos = new int[] { week };
        }
        // A missing day of month or month means 1.
        if (type == 2 || type == 5)
            r.byMonthDay = new int[] { number(v, "recurrence_day_of_month", 1) };
        if (type >= 5)
            r.byMonth = new int[] { number(v, "recurrence_month_of_year", 1) };
        return r.toString();
    }

    /** The recurrence columns of a row that has only its rrule (as the event editor saves it), the reverse of toRrule. */
    static void toColumns(ContentValues v)
    {
        RecurrenceRule r = new RecurrenceRule();
        r.parse(v.getAsString("rrule"));
        // Unset and sub-daily frequencies leave v unchanged.
        if (r.frequency < 4)
            return;
        // BYSETPOS gives the week unless a BYDAY ordinal does; the last nonzero ordinal wins.
        int mask = 0, week = r.bySetPos.length > 0 ? r.bySetPos[0] : 0;
        for (int i = 0; i < r.byDay.length; i++)
        {
            mask |= r.byDay[i];
            week = r.byDayWeek[i] != 0 ? r.byDayWeek[i] : week;
        }
        int type = r.frequency == 4 ? 0 : r.frequency == 5 ? 1 : r.frequency == 6 ? (week != 0 ? 3 : 2) : week != 0 ? 6 : 5;
        v.put("recurrence_type", type);
        v.put("recurrence_interval", r.interval);
        if (r.count > 0)
            v.put("recurrence_occurrences", r.count);
        if (r.until != null)
            v.put("recurrence_until", r.until);
        if (mask != 0)
            v.put("recurrence_day_of_week", mask);
        if (week != 0)
            v.put("recurrence_week_of_month", week < 0 ? 5 : week);
        if (r.byMonthDay.length > 0)
            v.put("recurrence_day_of_month", r.byMonthDay[0]);
        if (r.byMonth.length > 0)
            v.put("recurrence_month_of_year", r.byMonth[0]);
    }

    private static int number(ContentValues v, String key, int otherwise)
    {
        Integer n = v.getAsInteger(key);
        return n == null ? otherwise : n;
    }
}
