/*
 * Counts how many occurrences of a recurring event fall in a time window. It combines occurrences
 * added with addOccurrence and dates expanded from the rrule and rdate. Callers add occurrences,
 * and may disable some by id, before calling countOccurrences; disabled entries are skipped in
 * both passes over the list. countOccurrences merges the selected range into the window, counts
 * listed occurrences overlapping the result, and then adds one more for a matching shifted
 * expanded date, or else for listed occurrences spanning the window start. Finally it adds
 * expanded dates that differ from the selected start. When the RecurrenceRequest reports no
 * recurrence, the count is 0.
 */
package com.rentebex.mail.ui.calendar.recurrence;

import android.text.format.Time;

import com.rentebex.mail.providers.helper.Duration;
import com.rentebex.mail.providers.helper.DurationParseException;
import com.rentebex.mail.providers.helper.RecurrenceExpander;
import com.rentebex.mail.providers.helper.RecurrenceRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *
 * This class has methods use to determine the number of occurrence.
 *
 */
public class OccurrenceCounter {
    private String rrule;
    private String rdate;
    /**
     * Parsed as a Duration, not as dates. Its length in milliseconds shifts the lookup in
     * hasMatchingOccurrence.
     */
    private String exdate;
    private long startTime = 0;
    private TimeZone timeZone;
    /**
     * addOccurrence appends to this list and nothing removes from it, so duplicate ids are all
     * kept.
     */
    ArrayList occurrences = new ArrayList();

    public OccurrenceCounter(long startTime, TimeZone timeZone, String rrule,
            String rdate, String exdate) {
        this.startTime = startTime;
        this.timeZone = timeZone;
        this.rdate = rdate;
        this.exdate = exdate;
        this.rrule = rrule;
    }

    /**
     * A linear search in which only the first entry with that id is changed; an unknown id is
     * ignored.
     */
    public void setOccurrenceEnabled(long recSeq, boolean enabled) {
        for (int i = 0, size = occurrences.size(); i < size; i++) {
            Occurrence oc = (Occurrence)occurrences.get(i);
            if (oc.id == recSeq) {
                oc.enabled = enabled;
                break;
            }
        }
    }

    /**
     * Count number of occurrence in a given time interval.
     */
    public int countOccurrences(long selectedStartTime, long selectedEndTime, long startWindow, long endWindow,
            TimeZone timeZone, boolean allDay, String eventTimeZone) throws DurationParseException {

        // A malformed exdate string makes parse throw DurationParseException out of
        // countOccurrences.
        Duration duration = new Duration();
        if (exdate != null) {
            duration.parse(exdate);
        }

        int occurrenceCount = 0;
        RecurrenceRequest rr = new RecurrenceRequest(rrule,null,null,rdate);
        if (rr.hasRecurrence()) {
            Time allDayStartTime = new Time();

            // The fields come from a Calendar in the field timeZone, not the timeZone parameter,
            // which every later step uses. isDst 0 marks this Time as standard time.
            Calendar cal = Calendar.getInstance(this.timeZone);
            cal.setTimeInMillis(startTime);
            allDayStartTime.year = cal.get(Calendar.YEAR);
            allDayStartTime.month = cal.get(Calendar.MONTH);
            allDayStartTime.monthDay = cal.get(Calendar.DATE);
            allDayStartTime.hour = cal.get(Calendar.HOUR_OF_DAY);
            allDayStartTime.minute = cal.get(Calendar.MINUTE);
            allDayStartTime.second = cal.get(Calendar.SECOND);
            allDayStartTime.isDst = 0;

            RecurrenceExpander re = new RecurrenceExpander();
            // A value of -1 is treated below as a series with no last occurrence.
            long lastOccurrenceMillis = re.getLastOccurrence(allDayStartTime, rr, this.timeZone);

            long localStartWindow;
            // The local window takes the earlier start and the later end of the selected range and
            // the given window. For example, selected 10..20 with window 5..15 gives 5..20.
            if (selectedStartTime < startWindow) {
                localStartWindow = selectedStartTime;
            } else {
                localStartWindow = startWindow;
            }

            long localEndWindow;
            if (selectedEndTime > endWindow) {
                localEndWindow = selectedEndTime;
            } else {
                localEndWindow = endWindow;
            }

            // An equal start resets the end to endWindow, which drops a later selected end. For
            // example, selected 5..20 with window 5..15 gives 5..15.
            if (selectedStartTime == startWindow) {
                localEndWindow = endWindow;
            }

            // get modified occurrences
            final Calendar lyear = Calendar.getInstance(timeZone);

            lyear.setTimeInMillis(localStartWindow);
            for (int i = 0, size = occurrences.size(); i < size; i++) {
                Occurrence item = (Occurrence) occurrences.get(i);
                if (!item.enabled) {
                    continue;
                }
                // An entry counts once if it lies strictly inside the window, starts before and
                // ends inside, or starts inside. All bounds are strict. With window 5..20, the
                // entries 6..19, 2..8 and 10..25 count, while 2..25 and 5..10 do not.
                if (item.start > localStartWindow  && item.end < localEndWindow) {
                    occurrenceCount++;
                } else if (item.start < localStartWindow  && item.end > localStartWindow && item.end < localEndWindow) {
                    occurrenceCount++;
                } else if (item.start > localStartWindow && item.start < localEndWindow && item.end > localStartWindow) {
                    occurrenceCount++;
                }
            }

            // Expansion begins at midnight of the window start. For all-day events the end moves
            // to the next midnight unless it already falls on one.
            long localStartOfWindow = startOfDay(timeZone, localStartWindow);
            long localEndOfWindow = allDay ? startOfNextDay(
                    timeZone, localEndWindow) : localEndWindow;
            // lastCount is the later of startWindow and selectedStartTime, and it serves as the
            // end of the matching lookup.
            long lastCount = startWindow < selectedStartTime ? selectedStartTime : startWindow;

            // get original
            Calendar starttimecalendar = Calendar.getInstance(timeZone);
            starttimecalendar.setTimeInMillis(selectedStartTime);
            Calendar compare = Calendar.getInstance(timeZone);
            compare.clear();
            final int mYear = starttimecalendar.get(Calendar.YEAR);
            final int mMonth = starttimecalendar.get(Calendar.MONTH);
            final int mDay = starttimecalendar.get(Calendar.DATE);
            final int mHour = starttimecalendar.get(Calendar.HOUR_OF_DAY);
            final int mMinute = starttimecalendar.get(Calendar.MINUTE);
            final int mSecond = starttimecalendar.get(Calendar.SECOND);
            final int gYear = cal.get(Calendar.YEAR);
            final int gMonth = cal.get(Calendar.MONTH);
            final int gDay = cal.get(Calendar.DATE);
            // True when the selected start falls on the same calendar date as the series start.
            // cal uses the field timeZone, while the selected fields use the parameter.
            boolean sameDay = mYear == gYear && mMonth == gMonth && mDay == gDay;
            // Exactly one of these branches adds to the count. Either an expanded date matches, or
            // every enabled entry that starts before startWindow and ends after it, but not
            // exactly at lastCount, is counted.
            if (hasMatchingOccurrence(allDayStartTime, startWindow, localStartOfWindow, lastCount, duration,
                    rr, timeZone, allDay)) {
                occurrenceCount++;
            } else {
                for (int i = 0, size = occurrences.size(); i < size; i++) {
                    Occurrence item = (Occurrence) occurrences.get(i);
                    if (!item.enabled) {
                        continue;
                    }
                    if (item.start < startWindow && item.end > lastCount) {
                        occurrenceCount++;
                    } else if (item.start < startWindow && item.end < lastCount && item.end > startWindow) {
                        occurrenceCount++;
                    }
                }
            }

            // count the expanded occurrences inside the window
            if ((lastOccurrenceMillis == -1)
                    || (lastOccurrenceMillis > localStartOfWindow)) {
               long[] dates = re.expand(allDayStartTime,rr,localStartOfWindow, localEndOfWindow,this.timeZone);
               if (dates != null) {
                  int readingDates = 0;
                  for (int index=0; index < dates.length; index++) {
                      // Timed events count only dates at or after the local window start, while
                      // all-day events take every expanded date. A date counts if it differs from
                      // the selected start (to the second, or by date for all-day events). When
                      // sameDay holds it must also not equal the series start, and it must not lie
                      // after the last occurrence.
                      if (dates[index] >= localStartWindow || allDay) {
                          compare.setTimeInMillis(dates[index]);
                          boolean shouldCheck = differsFrom(compare, mYear, mMonth, mDay, mHour, mMinute, mSecond, allDay);
                          if (shouldCheck && (!sameDay || dates[index] != startTime) && (lastOccurrenceMillis == -1 || lastOccurrenceMillis >= dates[index])) {
                              readingDates++;
                          }
                      }
                  }
                  occurrenceCount = readingDates + occurrenceCount;
               }
            }
        }
        return occurrenceCount;

    }

    /**
     * Expands from localStartOfWindow minus the duration up to the given end, which is lastCount
     * at the only call, and shifts each date forward by the duration. It returns true for the
     * first shifted date that differs from startWindow and falls after it. A null or empty
     * expansion gives false.
     */
    private boolean hasMatchingOccurrence(Time allDayStartTime, long startWindow, long localStartOfWindow,
            long localEndOfWindow, Duration duration, RecurrenceRequest rr, TimeZone timeZone, boolean allDay) throws DurationParseException {
        RecurrenceExpander rex = new RecurrenceExpander();
        Calendar cal = Calendar.getInstance(timeZone);
        Calendar compare = Calendar.getInstance(timeZone);
        compare.clear();

        cal.setTimeInMillis(startWindow);
        long[] dates = rex.expand(allDayStartTime, rr, localStartOfWindow - duration.getMillis(), localEndOfWindow, this.timeZone);
        if (dates == null) {
            return false;
        } else if (dates.length == 0) {
            return false;
        }

        for (int index=0; index < dates.length; index++) {
            compare.clear();
            compare.setTimeInMillis(dates[index] + duration.getMillis());
            final int cYear = compare.get(Calendar.YEAR);
            final int cMonth = compare.get(Calendar.MONTH);
            final int cDay = compare.get(Calendar.DATE);
            final int cHour = compare.get(Calendar.HOUR_OF_DAY);
            final int cMinute = compare.get(Calendar.MINUTE);
            final int cSecond = compare.get(Calendar.SECOND);
            boolean differs = differsFrom(cal, cYear, cMonth, cDay, cHour, cMinute, cSecond, allDay);
            if (differs && cal.before(compare)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares all six fields for timed events, but only year, month and day for all-day ones. The
     * fields of cal are read in its own timezone.
     */
    private boolean differsFrom(Calendar cal, final int year,
                                       final int month, final int day, final int hour,
                                       final int minute, final int second, boolean allday) {
        int yearc = cal.get(Calendar.YEAR);
        int monthc = cal.get(Calendar.MONTH);
        int dayc = cal.get(Calendar.DATE);
        int hourc = cal.get(Calendar.HOUR_OF_DAY);
        int minutec = cal.get(Calendar.MINUTE);
        int secondc = cal.get(Calendar.SECOND);
        boolean differs;
        if (!allday) {
            differs = (year != yearc || month != monthc || day != dayc || hour != hourc || minute != minutec || secondc != second);
            return differs;
        } else {
            differs = (year != yearc || month != monthc || day != dayc);
            return differs;
        }
    }

    /**
     * Rounds up to the next local midnight in tz and returns an exact midnight unchanged. Only
     * hour, minute and second are checked and reset, so the millisecond field carries through.
     */
    private long startOfNextDay(TimeZone tz, long baseTime) {
        Calendar time = Calendar.getInstance(tz);
        time.setTimeInMillis(baseTime);
        final int hour = time.get(Calendar.HOUR_OF_DAY);
        final int minute = time.get(Calendar.MINUTE);
        final int second = time.get(Calendar.SECOND);
        if (!(hour == 0 && minute == 0 && second == 0)) {
            time.set(Calendar.HOUR, 0);
            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.add(Calendar.DAY_OF_MONTH, 1);
            baseTime = time.getTimeInMillis();
        }

        return baseTime;
    }

    /**
     * Truncates to local midnight in tz, handling fields the same way as startOfNextDay but
     * without the day step.
     */
    private long startOfDay(TimeZone tz, long baseTime) {
        Calendar time = Calendar.getInstance(tz);
        time.setTimeInMillis(baseTime);

        final int hour = time.get(Calendar.HOUR_OF_DAY);
        final int minute = time.get(Calendar.MINUTE);
        final int second = time.get(Calendar.SECOND);
        if (!(hour == 0 && minute == 0 && second == 0)) {
            time.set(Calendar.HOUR, 0);
            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            baseTime = time.getTimeInMillis();
        }

        return baseTime;
    }
    /**
     * Replaces rdate for later countOccurrences calls; rrule and exdate stay as set at
     * construction.
     */
    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public void addOccurrence(long id, long start, long end) {
        occurrences.add(new Occurrence(id, start, end));
    }
}
