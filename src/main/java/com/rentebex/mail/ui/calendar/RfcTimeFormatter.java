package com.rentebex.mail.ui.calendar;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats an instant as an RFC 2445 UTC date-time. An all-day time is taken as midnight of its
 * date in the given zone, written with that date and a UTC suffix, as all-day rows store it.
 */
public class RfcTimeFormatter {
    public static String format(boolean allDay, TimeZone zone, long millis) {
        // Only all-day dates use the given zone; other times are written in UTC.
        Calendar c = Calendar.getInstance(allDay ? zone : TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        if (allDay) {
            // MONTH is zero-based, hence +1; Locale.US keeps ASCII digits whatever the device
            // locale.
            return String.format(Locale.US, "%04d%02d%02dT000000Z", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH));
        }
        return String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }
}
