/*
 * Parses an optionally signed duration string into whole-number fields and turns them into
 * milliseconds. parse resets every field first, so one instance can be reused.
 */
package com.rentebex.mail.providers.helper;

/**
 * An RFC 2445 duration such as P1W, P2D, PT1H, -PT15M or +P90S. As the callers write it, the
 * T before the time part may be left out (P5400S, P15M = 15 minutes).
 */
public class Duration
{
    public int sign = 1;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public void parse(String str) throws DurationParseException
    {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        int len = str == null ? 0 : str.length();
        int i = 0;
        if (len > 0 && (str.charAt(0) == '-' || str.charAt(0) == '+'))
        {
            sign = str.charAt(0) == '-' ? -1 : 1;
            i++;
        }
        // A P is needed after the sign, plus at least one more character; null, empty, P alone and
        // -P all throw.
        if (i + 1 >= len || str.charAt(i) != 'P')
        {
            throw new DurationParseException("Duration.parse(str='" + str + "') expected 'P'");
        }
        int n = -1;
        for (i++; i < len; i++)
        {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9')
            {
                // Digits build the pending number; -1 means none is pending.
                n = (n < 0 ? 0 : n * 10) + c - '0';
                continue;
            }
            // A T is skipped only between units; after digits it reaches the default branch and
            // throws.
            if (c == 'T' && n < 0)
            {
                continue;
            }
            // A unit letter with no number before it switches on a space and throws. Example:
            // -PT15M gives sign -1 and minutes 15, since M here always means minutes.
            switch (n < 0 ? ' ' : c)
            {
            case 'W': weeks = n; break;
            case 'D': days = n; break;
            case 'H': hours = n; break;
            case 'M': minutes = n; break;
            case 'S': seconds = n; break;
            default:
                throw new DurationParseException("Duration.parse(str='" + str + "') unexpected '" + c + "' at " + i);
            }
            n = -1;
        }
        if (n >= 0)
        {
            throw new DurationParseException("Duration.parse(str='" + str + "') missing unit at the end");
        }
    }

    public long getMillis()
    {
        // Long arithmetic avoids int overflow; -PT15M gives -1 * 1000 * 900 = -900000.
        return sign * 1000L * ((weeks * 7L + days) * 86400L + hours * 3600L + minutes * 60L + seconds);
    }

    public long addTo(long millis)
    {
        return millis + getMillis();
    }
}
