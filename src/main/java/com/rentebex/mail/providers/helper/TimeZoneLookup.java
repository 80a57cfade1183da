package com.rentebex.mail.providers.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts between Java time zones and the base64 ActiveSync TIME_ZONE_INFORMATION (172 bytes:
 * bias, standard name, standard date, standard bias, daylight name, daylight date, daylight
 * bias) that events carry.
 */
public class TimeZoneLookup
{
    /** The base64 TIME_ZONE_INFORMATION of a zone, with its DST rule of the current year. */
    public static String lookupName(TimeZone zone)
    {
        return Base64.encodeToString(info(zone), Base64.NO_WRAP);
    }

    /** A Java zone with the rules of the encoded zone, the device zone first; else TimeZoneConverter2's. */
    public static TimeZone lookup(String encoded)
    {
        // Converted first, as its raw offset picks the candidate IDs.
        TimeZone converted = new TimeZoneConverter2(encoded).getTimeZone();
        byte[] want = Base64.decode(encoded, Base64.DEFAULT);
        // Among zones with equal rules, the device zone wins.
        if (sameRules(TimeZone.getDefault(), want))
            return TimeZone.getDefault();
        for (String id : TimeZone.getAvailableIDs(converted.getRawOffset()))
            if (sameRules(TimeZone.getTimeZone(id), want))
                return TimeZone.getTimeZone(id);
        return converted;
    }

    private static boolean sameRules(TimeZone zone, byte[] want)
    {
        // A daylight bias of 0 means no DST; any length but 172 never matches.
        if (want.length != 172 || zone.useDaylightTime() != (le(want, 168) != 0))
            return false;
        byte[] have = info(zone);
        // names (4-67, 88-151) may differ
        return Arrays.equals(Arrays.copyOf(have, 4), Arrays.copyOf(want, 4))
                && Arrays.equals(Arrays.copyOfRange(have, 68, 88), Arrays.copyOfRange(want, 68, 88))
                && Arrays.equals(Arrays.copyOfRange(have, 152, 172), Arrays.copyOfRange(want, 152, 172));
    }

    private static int le(byte[] b, int at)
    {
        // Little-endian; the top byte is not masked, so the value is signed.
        return b[at] & 0xff | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | b[at + 3] << 24;
    }

    private static byte[] info(TimeZone zone)
    {
        byte[] b = new byte[172];
        // The bias is minus the offset: UTC+1 gives -60.
        put(b, 0, 4, -zone.getRawOffset() / 60000);
        name(b, 4, zone.getDisplayName(false, TimeZone.LONG, Locale.US));
        name(b, 88, zone.getDisplayName(true, TimeZone.LONG, Locale.US));
        if (zone.useDaylightTime())
        {
            put(b, 168, 4, -zone.getDSTSavings() / 60000);
            // find this year's two transitions, in half-hour steps
            GregorianCalendar c = new GregorianCalendar(zone);
            // The search starts at January 1, local midnight, of the current year; 366 × 48
            // half-hour steps cover a leap year.
            c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
            long t = c.getTimeInMillis();
            boolean dst = zone.inDaylightTime(new Date(t));
            for (int i = 1; i <= 366 * 48; i++)
            {
                long u = t + i * 1800000L;
                if (zone.inDaylightTime(new Date(u)) == dst)
                    continue;
                dst = !dst;
                // wall-clock time just before the change: standard time before DST starts
                GregorianCalendar w = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                w.setTimeInMillis(u + zone.getRawOffset() + (dst ? 0 : zone.getDSTSavings()));
                // Entering DST fills the daylight date and leaving it fills the standard date; the
                // year field stays 0.
                int at = dst ? 152 : 68;
                put(b, at + 2, 2, w.get(Calendar.MONTH) + 1);
                put(b, at + 4, 2, w.get(Calendar.DAY_OF_WEEK) - 1);
                int day = w.get(Calendar.DATE);
                // 5 means the last such weekday in the month: the 31st of a 31-day month gives 5,
                // the 10th gives 2.
                put(b, at + 6, 2, day + 7 > w.getActualMaximum(Calendar.DATE) ? 5 : (day - 1) / 7 + 1);
                put(b, at + 8, 2, w.get(Calendar.HOUR_OF_DAY));
                put(b, at + 10, 2, w.get(Calendar.MINUTE));
            }
        }
        return b;
    }

    private static void name(byte[] b, int at, String name)
    {
        byte[] s = name.getBytes(StandardCharsets.UTF_16LE);
        // At most 62 bytes, 31 UTF-16 units, so each 64-byte name field stays zero-terminated.
        System.arraycopy(s, 0, b, at, Math.min(s.length, 62));
    }

    private static void put(byte[] b, int at, int size, int v)
    {
        for (int i = 0; i < size; i++)
            b[at + i] = (byte) (v >> 8 * i);
    }
}
