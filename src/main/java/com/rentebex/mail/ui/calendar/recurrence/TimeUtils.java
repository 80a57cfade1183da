package com.rentebex.mail.ui.calendar.recurrence;

import android.text.format.Time;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class contains a set of time utilities.
 */
public class TimeUtils {

    /**
     * Does nothing for timed events; both Time objects are changed in place.
     */
    public static void adjustAllDayRange(boolean isAllDay,Time start, Time end) {
        if (isAllDay) {
               //In Time, we don't store sub-second time precision, so the time will be
               // shows as 00:00:00.
               start.hour = 0;
               start.minute = 0;
               start.second = 0;
               start.normalize(true);

               // The end time moves to 00:00:00 of the following day.
               end.hour = 0;
               end.minute = 0;
               end.second = 0;
               // normalize rolls an overflowing day into the next month or year, so day 31 plus
               // one becomes the 1st.
               end.monthDay++;
               end.normalize(true);
        }
    }

    /**
     * Milliseconds are left as they were, so the result can be up to 999 ms past midnight.
     */
    public static long startOfDay(TimeZone tz,long when) {
        Calendar time = Calendar.getInstance(tz);
        time.setTimeInMillis(when);
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        return time.getTimeInMillis();
    }
}
