/*
 * Computes occurrence start times, in epoch milliseconds, for a recurring event. expand adds
 * DTSTART, the RRULE occurrences found by add and the RDATE list, then removes EXRULE occurrences
 * and EXDATE entries. It returns what remains of a TreeSet, so the result is sorted and duplicates
 * collapse. add steps through dates in a UTC calendar and converts each matching date to an
 * instant in the event zone through millis. matcher and monthTime are per-instance scratch state
 * that every rule overwrites.
 */
package com.rentebex.mail.providers.helper;

import android.text.TextUtils;
import android.text.format.Time;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Expands a {@link RecurrenceRequest} into occurrence start times by RFC 5545. The start Time
 * holds wall-clock fields of the given zone and every occurrence keeps that wall-clock time.
 * DTSTART is always the first occurrence and counts towards COUNT.
 */
public class RecurrenceExpander
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Reconfigured by setRule at the start of each add call, and consulted by matches for monthly
     * and yearly rules that have BYDAY or BYMONTHDAY.
     */
    private final RecurrenceDayMatcher matcher = new RecurrenceDayMatcher(true);
    /**
     * Scratch Time; only its year and month are set before each isDayMatch call.
     */
    private final Time monthTime = new Time("UTC");

    /** Starts in [from, to), ascending, less those of EXRULE and EXDATE. */
    public long[] expand(Time dtstart, RecurrenceRequest req, long from, long to, TimeZone zone)
            throws DurationParseException
    {
        // One calendar in the event zone is reused by millis for every conversion, so wall-clock
        // fields map to instants with that zone's offsets.
        GregorianCalendar local = new GregorianCalendar(zone);
        // For example 09:00 in a zone five hours behind UTC becomes the instant for 14:00 UTC.
        long start = millis(local, dtstart.year, dtstart.month, dtstart.monthDay, dtstart);
        TreeSet<Long> set = new TreeSet<Long>();
        // DTSTART counts only when there is an RRULE or an RDATE; with neither, the result is
        // empty even if the window contains the start.
        if ((req.rules != null || !TextUtils.isEmpty(req.rdate)) && start >= from && start < to)
            set.add(start);
        if (req.rules != null)
        {
            // Every RRULE adds into the same set, so a date produced by two rules appears once.
            for (RecurrenceRule r : req.rules)
                add(r, dtstart, start, to, local, from, set, true);
        }
        dates(req.rdate, zone, from, to, set, true);
        if (req.exrules != null)
        {
            // EXRULE dates are collected apart and then removed, so an exclusion rule never adds
            // occurrences; rrule=false lets it match DTSTART itself.
            TreeSet<Long> ex = new TreeSet<Long>();
            for (RecurrenceRule r : req.exrules)
                add(r, dtstart, start, to, local, from, ex, false);
            set.removeAll(ex);
        }
        // EXDATE removal runs last and drops only exact millisecond matches, so an EXDATE at
        // another time of day than an occurrence removes nothing.
        dates(req.exdate, zone, from, to, set, false);
        long[] out = new long[set.size()];
        int i = 0;
        for (long t : set)
            out[i++] = t;
        return out;
    }

    public long[] occurrencesBetween(Time dtstart, RecurrenceRequest req, long from, long to, TimeZone zone)
            throws DurationParseException
    {
        return expand(dtstart, req, from, to, zone);
    }

    /** The last occurrence, or -1 when a rule has neither COUNT nor UNTIL or nothing occurs. */
    public long getLastOccurrence(Time dtstart, RecurrenceRequest req, TimeZone zone) throws DurationParseException
    {
        // An unbounded rule, with count 0 and no until, has no last occurrence, so -1 is returned
        // before any expansion.
        if (req.rules != null)
            for (RecurrenceRule r : req.rules)
                if (r.count == 0 && r.until == null)
                    return -1;
        long[] t = expand(dtstart, req, Long.MIN_VALUE, Long.MAX_VALUE, zone);
        return t.length == 0 ? -1 : t[t.length - 1];
    }

    /**
     * The occurrence that ends a series bounded by COUNT or UNTIL; the event editor forces
     * COUNT=2 to get the one after DTSTART.
     */
    public long nextOccurrence(Time dtstart, RecurrenceRequest req, TimeZone zone) throws DurationParseException
    {
        return getLastOccurrence(dtstart, req, zone);
    }

    /** Brings the fields of t into range and sets weekDay and yearDay, with no zone rules. */
    public static void normalize(Time t)
    {
        // clear zeroes every field, including milliseconds, before the set. The lenient calendar
        // rolls overflowing fields over: month 12 becomes month 0 of the next year, and monthDay 0
        // becomes the last day of the previous month.
        GregorianCalendar c = new GregorianCalendar(UTC);
        c.clear();
        c.set(t.year, t.month, t.monthDay, t.hour, t.minute, t.second);
        t.year = c.get(Calendar.YEAR);
        t.month = c.get(Calendar.MONTH);
        t.monthDay = c.get(Calendar.DATE);
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        t.second = c.get(Calendar.SECOND);
        // Calendar numbers weekdays from 1 for Sunday and year days from 1, while Time numbers
        // both from 0, hence the -1.
        t.weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.yearDay = c.get(Calendar.DAY_OF_YEAR) - 1;
    }

    private static long millis(GregorianCalendar c, int year, int month, int day, Time time)
    {
        // clear drops the previous date and milliseconds; the date comes from the arguments, but
        // the time of day always comes from time.
        c.clear();
        c.set(year, month, day, time.hour, time.minute, time.second);
        return c.getTimeInMillis();
    }

    // Walks the periods of the rule from DTSTART on; a period holds 1, 7 or a month's or a
    // year's days, and each of its days that the rule matches is an occurrence.
    private void add(RecurrenceRule r, Time s, long start, long to, GregorianCalendar local, long from,
            TreeSet<Long> out, boolean rrule) throws DurationParseException
    {
        // A bare-date UNTIL is taken as the last millisecond of that day in the event zone, so an
        // occurrence later that day still counts.
        long until = r.until == null ? Long.MAX_VALUE : parse(r.until, local.getTimeZone(), true);
        // n counts occurrences against COUNT; an EXRULE starts from 0 because it has no DTSTART
        // entry of its own.
        int n = rrule ? 1 : 0;
        // Without a week start the rule uses Monday in Time's zero-based numbering:
        // Calendar.MONDAY - 1 = 1.
        int wkst = r.weekStart == 0 ? Calendar.MONDAY - 1 : RecurrenceRule.toTimeWeekDay(r.weekStart);
        // Dates are stepped in UTC so that adding days never slips by an hour at a daylight-saving
        // change; only millis brings in the event zone.
        GregorianCalendar day = new GregorianCalendar(UTC);
        day.clear();
        day.set(s.year, s.month, s.monthDay);
        // DTSTART's weekday, 0 for Sunday through 6 for Saturday; the weekly case uses it to align
        // periods to wkst and as the default day.
        int startDay = day.get(Calendar.DAY_OF_WEEK) - 1;
        matcher.setRule(r);
        // a rule that matches no day (BYMONTHDAY=30;BYMONTH=2) ends after 1000 empty periods
        for (int p = 0, idle = 0; idle < 1000; p += Math.max(1, r.interval), idle++)
        {
            // The date is reset from DTSTART because the inner loop moved day through the previous
            // period; p advances by the interval, with values below 1 treated as 1.
            day.clear();
            day.set(s.year, s.month, s.monthDay);
            int len = 1;
            switch (r.frequency)
            {
            case 4:
                // Frequency 4 moves p days forward, and each period is that one day.
                day.add(Calendar.DATE, p);
                break;
            case 5:
                // Frequency 5 steps back to the wkst on or before DTSTART, then forward p weeks.
                // For example a Wednesday start (3) with a Monday wkst (1) gives (3 - 1 + 7) % 7 =
                // 2, so the period begins two days earlier.
                day.add(Calendar.DATE, 7 * p - (startDay - wkst + 7) % 7);
                len = 7;
                break;
            case 6:
                // Frequency 6 periods start on the 1st and span the whole month; days before
                // DTSTART in the first month are dropped later by the start check.
                day.set(Calendar.DATE, 1);
                day.add(Calendar.MONTH, p);
                len = day.getActualMaximum(Calendar.DATE);
                break;
            case 7:
                // Frequency 7 periods run from the first day of each year for that year's full
                // length, 365 or 366 days.
                day.set(Calendar.DAY_OF_YEAR, 1);
                day.add(Calendar.YEAR, p);
                len = day.getActualMaximum(Calendar.DAY_OF_YEAR);
                break;
            default:
                // Any other frequency adds nothing from this rule.
                return;
            }
            long first = millis(local, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), s);
            // Periods only move forward, so once a period's first day, at DTSTART's time, is past
            // the window or UNTIL, no later period can contribute.
            if (first >= to || first > until)
                return;
            for (int i = 0; i < len; i++, day.add(Calendar.DATE, 1))
            {
                int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DATE);
                // The weekday is passed in Time numbering, and the month length lets negative
                // BYMONTHDAY values be resolved.
                if (!matches(r, s, startDay, y, m, d, day.get(Calendar.DAY_OF_WEEK) - 1, day.getActualMaximum(Calendar.DATE)))
                    continue;
                long t = millis(local, y, m, d, s);
                // Days within a period ascend, so the first date past UNTIL or past the window
                // ends the whole rule.
                if (t > until || t >= to)
                    return;
                // An RRULE skips DTSTART, which expand already added, and anything before it; an
                // EXRULE keeps a date equal to DTSTART so it can exclude the start.
                if (rrule ? t <= start : t < start)
                    continue;
                // Every accepted date resets the idle counter, even one before from, so the
                // 1000-period limit counts only runs of periods with no match.
                idle = 0;
                // COUNT is consumed from DTSTART, not from the window start. For example a daily
                // COUNT=3 from day 1 gives days 1, 2 and 3; at day 4, n becomes 4 and the rule
                // ends.
                if (r.count > 0 && ++n > r.count)
                    return;
                if (t >= from)
                    out.add(t);
            }
        }
    }

    private boolean matches(RecurrenceRule r, Time s, int startDay, int y, int m, int d, int weekDay, int monthDays)
    {
        // BYMONTH filters every frequency, and without it a yearly rule keeps to DTSTART's month;
        // m is zero-based, hence m + 1.
        if (r.byMonth.length > 0 ? !contains(r.byMonth, m + 1) : r.frequency == 7 && m != s.month)
            return false;
        switch (r.frequency)
        {
        case 4:
            // A negative BYMONTHDAY counts from the month's end: in a 31-day month, d = 31 gives
            // 31 - 31 - 1 = -1, so -1 matches the last day.
            return (r.byDay.length == 0 || contains(r.byDay, RecurrenceRule.dayCode(weekDay)))
                    && (r.byMonthDay.length == 0 || contains(r.byMonthDay, d) || contains(r.byMonthDay, d - monthDays - 1));
        case 5:
            // Without BYDAY, a weekly rule falls on DTSTART's weekday.
            return r.byDay.length > 0 ? contains(r.byDay, RecurrenceRule.dayCode(weekDay)) : weekDay == startDay;
        default:
            // Monthly and yearly rules without BYDAY or BYMONTHDAY fall on DTSTART's day of the
            // month, so a start on the 31st skips months that lack a 31st.
            if (r.byDay.length == 0 && r.byMonthDay.length == 0)
                return d == s.monthDay;
            monthTime.year = y;
            monthTime.month = m;
            return matcher.isDayMatch(monthTime, d);
        }
    }

    private static boolean contains(int[] values, int v)
    {
        for (int x : values)
            if (x == v)
                return true;
        return false;
    }

    private static void dates(String list, TimeZone zone, long from, long to, TreeSet<Long> set, boolean add)
            throws DurationParseException
    {
        // A null or empty list adds and removes nothing.
        if (TextUtils.isEmpty(list))
            return;
        for (String s : list.split(","))
        {
            // Blank entries, such as one left by a trailing comma, are skipped.
            if (s.trim().length() == 0)
                continue;
            // A malformed entry throws DurationParseException out of expand rather than being
            // skipped.
            long t = parse(s.trim(), zone, false);
            if (!add)
                set.remove(t);
            else if (t >= from && t < to)
                set.add(t);
        }
    }

    /** Parses yyyyMMdd, yyyyMMddTHHmmss (in zone) or yyyyMMddTHHmmssZ; a date ends at its last millisecond if endOfDay. */
    static long parse(String s, TimeZone zone, boolean endOfDay) throws DurationParseException
    {
        boolean utc = s.endsWith("Z");
        int len = s.length();
        try
        {
            // Accepted lengths are 8 for a date, 15 for a local date-time and 16 for one ending in
            // Z, with T at index 8; any other shape is turned into DurationParseException by the
            // catch.
            if (len != 8 && (len != (utc ? 16 : 15) || s.charAt(8) != 'T'))
                throw new NumberFormatException();
            // A trailing Z selects UTC; otherwise the fields are read as wall-clock time in zone.
            GregorianCalendar c = new GregorianCalendar(utc ? UTC : zone);
            c.clear();
            c.set(num(s, 0, 4), num(s, 4, 6) - 1, num(s, 6, 8));
            if (len > 8)
            {
                c.set(Calendar.HOUR_OF_DAY, num(s, 9, 11));
                c.set(Calendar.MINUTE, num(s, 11, 13));
                c.set(Calendar.SECOND, num(s, 13, 15));
            }
            else if (endOfDay)
                c.add(Calendar.MILLISECOND, 86399999);
            // With endOfDay, a bare date has been moved to its last millisecond, 86399999 = 24 *
            // 3600000 - 1, before this conversion to an instant.
            return c.getTimeInMillis();
        }
        catch (NumberFormatException e)
        {
            throw new DurationParseException("bad date '" + s + "'");
        }
    }

    private static int num(String s, int from, int to)
    {
        // Non-digit text makes parseInt throw NumberFormatException, which parse turns into
        // DurationParseException.
        return Integer.parseInt(s.substring(from, to));
    }
}
