/*
 * Holds one recurrence rule as plain numbers and arrays. parse resets every field and then fills
 * them from the rule text, and toString writes the fields back in a fixed order: FREQ, UNTIL,
 * COUNT, INTERVAL, BYDAY, BYMONTHDAY, BYMONTH, BYSETPOS, WKST. Weekdays travel as single-bit day
 * codes, and byDay and byDayWeek are parallel arrays of one length after parse. The three editor
 * mode fields are derived at the end of parse and are never written out by toString.
 */
package com.rentebex.mail.providers.helper;

import java.util.Arrays;
import java.util.Calendar;

/**
 * One RFC 5545 RRULE: FREQ, INTERVAL, UNTIL, COUNT, BYDAY (with ordinals such as 2TU or -1FR),
 * BYMONTHDAY, BYMONTH, BYSETPOS and WKST. Day codes are bits, Sunday = 1 up to Saturday = 64,
 * as in the ActiveSync DayOfWeek mask. Parts the rule does not use are ignored.
 */
public class RecurrenceRule
{
    /**
     * Index plus one is the frequency value, so DAILY gives 4 and YEARLY 7, and an unknown FREQ
     * gives indexOf -1 plus 1, which is 0.
     */
    private static final String[] FREQS = { "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY" };
    /**
     * The index is the weekday number behind each day code, so TU at index 2 has code 1 << 2 = 4.
     */
    private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    /** 4 daily, 5 weekly, 6 monthly, 7 yearly; 0 when unset. */
    public int frequency;
    public int interval = 1;
    public int count;
    public String until;
    /** Day code of WKST, 0 when unset (Monday applies). */
    public int weekStart;
    public int[] byDay = new int[0];
    /** Ordinal of each BYDAY entry, 0 for every such day of the period. */
    public int[] byDayWeek = new int[0];
    public int[] byMonthDay = new int[0];
    public int[] byMonth = new int[0];
    public int[] bySetPos = new int[0];
    // state of the repeat choice in the event editor
    public int byWeekdayMode;
    public int byMonthDayMode;
    public int yearlyMode;

    public static int dayCode(int timeWeekDay)
    {
        // Weekday 0 (Sunday) gives 1 and weekday 6 (Saturday) gives 64.
        return 1 << timeWeekDay;
    }

    public static int toTimeWeekDay(int dayCode)
    {
        // The inverse of dayCode for a single-bit code, so 16 gives 4 (Thursday). With several
        // bits set, only the lowest one counts.
        return Integer.numberOfTrailingZeros(dayCode);
    }

    /** Day code of a {@link Calendar} day of week (SUNDAY = 1). */
    public static int weekStartCode(int calendarDay)
    {
        // Calendar.MONDAY (2) becomes weekday 1 and code 2.
        return dayCode(calendarDay - Calendar.SUNDAY);
    }

    public boolean hasByDay()
    {
        return byDay.length > 0;
    }

    public boolean isMonthlyWeekday()
    {
        return frequency == 6 && byDay.length > 0;
    }

    public void parse(String rule)
    {
        // Clears the previous rule so that parts absent from the text fall back to their defaults.
        frequency = count = weekStart = 0;
        interval = 1;
        until = null;
        byDay = byDayWeek = byMonthDay = byMonth = bySetPos = new int[0];
        // The prefix is removed before upper-casing, so only an upper-case RRULE: is dropped,
        // while keys and values are compared in upper case.
        for (String part : rule.replaceFirst("^RRULE:", "").toUpperCase().split(";"))
        {
            int eq = part.indexOf('=');
            // The key keeps its '='. A part without '=' has eq = -1 and gives an empty key that
            // matches no branch, so the part is skipped.
            String key = part.substring(0, eq + 1);
            String value = part.substring(eq + 1);
            if (key.equals("FREQ="))
                frequency = Arrays.asList(FREQS).indexOf(value) + 1;
            else if (key.equals("INTERVAL="))
                interval = Integer.parseInt(value);
            else if (key.equals("COUNT="))
                count = Integer.parseInt(value);
            else if (key.equals("UNTIL="))
                until = value;
            else if (key.equals("WKST="))
                weekStart = dayCode(day(value));
            else if (key.equals("BYMONTHDAY="))
                byMonthDay = ints(value);
            else if (key.equals("BYMONTH="))
                byMonth = ints(value);
            else if (key.equals("BYSETPOS="))
                bySetPos = ints(value);
            else if (key.equals("BYDAY="))
            {
                String[] days = value.split(",");
                byDay = new int[days.length];
                byDayWeek = new int[days.length];
                for (int i = 0; i < days.length; i++)
                {
                    // The last two letters are the day and anything before them is the ordinal.
                    // For example, -1FR gives n = 2, day FR and week -1, while MO gives n = 0 and
                    // week 0.
                    int n = days[i].length() - 2;
                    byDay[i] = dayCode(day(days[i].substring(n)));
                    byDayWeek[i] = n > 0 ? ints(days[i].substring(0, n))[0] : 0;
                }
            }
        }
        // Each editor mode is 1 when its list is present, else 0. yearlyMode also needs
        // FREQ=YEARLY.
        byWeekdayMode = byDay.length > 0 ? 1 : 0;
        byMonthDayMode = byMonthDay.length > 0 ? 1 : 0;
        yearlyMode = frequency == 7 && byMonth.length > 0 ? 1 : 0;
    }

    private static int day(String code)
    {
        int d = Arrays.asList(DAYS).indexOf(code);
        // An unknown day code aborts parse with IllegalArgumentException and leaves the fields
        // partly filled.
        if (d < 0)
            throw new IllegalArgumentException("bad day " + code);
        return d;
    }

    private static int[] ints(String list)
    {
        String[] s = list.split(",");
        int[] v = new int[s.length];
        for (int i = 0; i < s.length; i++)
            v[i] = Integer.parseInt(s[i].startsWith("+") ? s[i].substring(1) : s[i]);
        return v;
    }

    private static void list(StringBuilder b, String key, int[] v)
    {
        // An empty array adds nothing, and {1, 15} under BYMONTHDAY gives ;BYMONTHDAY=1,15.
        for (int i = 0; i < v.length; i++)
            b.append(i == 0 ? ";" + key + "=" : ",").append(v[i]);
    }

    @Override
    public String toString()
    {
        // An unset frequency gives a bare FREQ=.
        StringBuilder b = new StringBuilder("FREQ=").append(frequency > 0 ? FREQS[frequency - 1] : "");
        if (until != null)
            b.append(";UNTIL=").append(until);
        if (count > 0)
            b.append(";COUNT=").append(count);
        // An interval of 1 is the default and is left out.
        if (interval > 1)
            b.append(";INTERVAL=").append(interval);
        for (int i = 0; i < byDay.length; i++)
        {
            // byDayWeek may be shorter than byDay when it is set directly. A missing ordinal
            // counts as 0 and prints no number, while week -1 with Friday gives -1FR.
            int n = i < byDayWeek.length ? byDayWeek[i] : 0;
            b.append(i == 0 ? ";BYDAY=" : ",").append(n != 0 ? String.valueOf(n) : "").append(DAYS[toTimeWeekDay(byDay[i])]);
        }
        list(b, "BYMONTHDAY", byMonthDay);
        list(b, "BYMONTH", byMonth);
        list(b, "BYSETPOS", bySetPos);
        // Only an explicit WKST is written, because 0 means the Monday default applies.
        if (weekStart != 0)
            b.append(";WKST=").append(DAYS[toTimeWeekDay(weekStart)]);
        return b.toString();
    }
}
