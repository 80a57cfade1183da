package com.rentebex.mail.ui.calendar;

import java.util.TimeZone;

/**
 * Formats the start of an all-day occurrence the way exception rows store it.
 */
class ExceptionTimeFormatter {
    static String formatAllDayStart(TimeZone zone, long millis) {
        // Same string as format(true, ...): the zone's date at midnight with a Z suffix.
        return RfcTimeFormatter.format(true, zone, millis);
    }
}
