/*
 * Decodes a Base64 time zone blob and splits its bytes into fixed-size regions of a BufferHolder.
 * From those regions it reads a TimeZoneData holding a base bias, two names, two biases and two
 * transition dates. The constructor then either picks a named zone for one special case or builds
 * a SimpleTimeZone from those fields. The getters expose the same data as minute offsets, trimmed
 * names, RRULE strings and local date-time strings. resolveSpecialZone runs inside the constructor
 * and may zero fields of zoneData in place, so every getter sees the data after that step.
 */
package com.rentebex.mail.providers.helper;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * This class is for
 * <ul>
 * <li>
 * Parsing encoded TimezoneInfo to the TimezoneData.
 * </li>
 * <li>Building a Java TimeZone and recurrence rules from it.</li>
 * </ul>
 *
 */
public class TimeZoneConverter2 {

    TimeZone timeZone;

    TimeZoneData zoneData;

    /**
     *
     * @param encodedTimeZoneInfo The timeZone String encoded in Base64.
     */
    public TimeZoneConverter2(String encodedTimeZoneInfo) {
        // Parsing must finish before resolveSpecialZone, which reads the biases and the standard
        // name and may rewrite zoneData.
        zoneData = parseTimeZoneInfo(decodeBase64(encodedTimeZoneInfo));
        TimeZone special = resolveSpecialZone(zoneData);

        if (null != special) {
            timeZone = special;
        } else {

            // Biases are in minutes. A negative difference has by now either returned a named zone
            // or been zeroed, so here it is zero or positive: standardBias 0 and daylightBias -60
            // give 60, i.e. 3,600,000 ms of saving.
            int dstDelta = zoneData.standardBias - zoneData.daylightBias;
            int javaDstDelta = (int) (Math.abs(dstDelta < 0 ? Math.abs(dstDelta) : dstDelta) * 60000L);

            //if the year is 0, use the week day
            int startDay = zoneData.daylightYear == 0 ? weekdayToCalendarDay(zoneData.daylightDayOfWeek) : 0;
            int endDay = zoneData.standardYear == 0 ? weekdayToCalendarDay(zoneData.standardDayOfWeek) : 0;

            //a week of 5 or more means the last week of the month
            int startWeek = normalizeWeekOffset(zoneData.daylightYear, zoneData.daylightDay);
            int endWeek = normalizeWeekOffset(zoneData.standardYear, zoneData.standardDay);

            // The start transition takes its time of day from the daylight hour and minute, and
            // the end transition from the standard ones, each as wall-clock milliseconds: hour 2,
            // minute 0 gives 7,200,000.
            int dstTime = (int) (zoneData.standardHour * 60 * 60000L + zoneData.standardMinute * 60000L);
            int standardTime = (int) (zoneData.daylightHour * 60 * 60000L + zoneData.daylightMinute * 60000L);
            // The bias is negated and turned into milliseconds: a bias of -60 becomes +3,600,000.
            int rawOffset = (int) (zoneData.bias * 60000L * -1L);
            // A zero daylight month or a zero saving yields a fixed-offset zone with no
            // transitions.
            if (zoneData.daylightMonth != 0 && javaDstDelta != 0) {
                // A standard month of 0 would give -1, which SimpleTimeZone rejects as an end
                // month, so it is clamped to January.
                int m = zoneData.standardMonth - 1;
                if (m < 0) {
                    m = 0;
                }
                // Week numbers fill SimpleTimeZone's day slots and Calendar weekdays fill its
                // day-of-week slots, so week 2 with Sunday means the second Sunday and -1 the
                // last. When a year is set the weekday is 0, which makes SimpleTimeZone treat the
                // week value as an exact day of the month.
                SimpleTimeZone result = new SimpleTimeZone(rawOffset, "MSTIMEZONE",
                        zoneData.daylightMonth - 1, startWeek,
                        startDay, standardTime, SimpleTimeZone.WALL_TIME,
                        m, endWeek,
                        endDay, dstTime, SimpleTimeZone.WALL_TIME, javaDstDelta);
                // A nonzero standard year applies the daylight rule only from that year on.
                if (zoneData.standardYear != 0) {
                    result.setStartYear(zoneData.standardYear);
                }
                timeZone = result;


            } else {
                timeZone = new SimpleTimeZone(rawOffset, "MSTIMEZONE");
            }

        }
    }

    private TimeZone resolveSpecialZone(TimeZoneData zoneData) {
        TimeZone result = null;

        int dstDelta = zoneData.standardBias - zoneData.daylightBias;

        // A negative saving with a bias of -120 minutes, UTC+2 after the sign flip, maps to the
        // Windhoek zone. Any other negative saving zeroes all transition fields and both biases,
        // so the constructor builds a fixed-offset zone and both rule getters return null.
        if (dstDelta < 0 && zoneData.bias == -120) {
            result = TimeZone.getTimeZone("Africa/Windhoek");
        } else if(dstDelta < 0 & zoneData.bias != -120) {
            zoneData.daylightDay = zoneData.daylightMonth = zoneData.daylightHour = zoneData.daylightMinute = zoneData.daylightBias = zoneData.standardDay = zoneData.standardMonth = zoneData.standardHour = zoneData.standardMinute = zoneData.standardBias = 0;
        } else if("Namibia Standard Time".equals(zoneData.standardName.trim())) {
            result = TimeZone.getTimeZone("Africa/Windhoek");
        }
        return result;
    }

    private int normalizeWeekOffset(int startYear, int startWeek) {
        // Only with a year of 0 is the value a week number, and 5 or more becomes -1, the last
        // week; with a year set it is a day of the month and passes through unchanged.
        return startYear == 0 && startWeek >= 5 ? -1 : startWeek;
    }

    /**
     * Returns the two-letter code of a Calendar day of week.
     *
     * @param weekday
     * @return String
     */
    private String weekdayCode(int weekday) {
        // Expects Calendar numbering, where 1 is Sunday; any other value, including the 0 used
        // when a year is set, falls back to SU.
        switch (weekday) {
            case 1:
                return "SU";
            case 2:
                return "MO";
            case 3:
                return "TU";
            case 4:
                return "WE";
            case 5:
                return "TH";
            case 6:
                return "FR";
            case 7:
                return "SA";
        }
        return "SU";

    }//weekdayCode


    /**
     * Converts a day of week where Sunday is 0 to a Calendar day (Sunday is 1).
     *
     * @param i
     * @return day From Calendar
     */
    private int weekdayToCalendarDay(int i) {
        // Shifts 1..6 up by one and wraps 7 to Sunday; 0 and out-of-range values also give Sunday
        // (1).
        switch (i) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 1;
        }
        return 1;
    }


    private static byte[] decodeBase64(String timezone) {
        return org.apache.james.mime4j.codec.DecoderUtil.decodeBase64(timezone);
    }

    private TimeZoneData parseTimeZoneInfo(byte[] timezone) {
        // Regions are copied back to back in the order header, block, hash, tail, blockCopy,
        // hashCopy, tailCopy, each starting where the previous one ended. The decoded array must
        // be at least as long as all of them together, or arraycopy throws.
        BufferHolder bufferParts = new BufferHolder(this);
        int offset = 0;

        System.arraycopy(timezone, offset, bufferParts.header, 0, bufferParts.header.length);

        offset += bufferParts.header.length;
        System.arraycopy(timezone, offset, bufferParts.block, 0, bufferParts.block.length);

        offset += bufferParts.block.length;
        System.arraycopy(timezone, offset, bufferParts.hash, 0, bufferParts.hash.length);

        offset += bufferParts.hash.length;
        System.arraycopy(timezone, offset, bufferParts.tail, 0, bufferParts.tail.length);

        offset += bufferParts.tail.length;
        System.arraycopy(timezone, offset, bufferParts.blockCopy, 0, bufferParts.blockCopy.length);

        offset += bufferParts.blockCopy.length;
        System.arraycopy(timezone, offset, bufferParts.hashCopy, 0, bufferParts.hashCopy.length);

        offset += bufferParts.hashCopy.length;
        System.arraycopy(timezone, offset, bufferParts.tailCopy, 0, bufferParts.tailCopy.length);

        TimeZoneData result = new TimeZoneData(this);

        // All the time data in the tzInfo struct is in minutes
        result.bias = readInt(bufferParts.header);
        result.daylightBias = readInt(bufferParts.tailCopy);
        result.standardBias = readInt(bufferParts.tail);

        try {
            // UTF-16LE is a charset every Java platform must support, so this catch is not
            // reached.
            result.standardName = new String(bufferParts.block, "UTF-16LE");
            result.daylightName = new String(bufferParts.blockCopy, "UTF-16LE");

        } catch (UnsupportedEncodingException e) {
        }

        // The transition dates are little-endian 16-bit values
        result.standardYear = readShort(bufferParts.hash, 0);
        result.standardMonth = readShort(bufferParts.hash, 2);
        result.standardDayOfWeek = readShort(bufferParts.hash, 4);
        result.standardDay = readShort(bufferParts.hash, 6);
        result.standardHour = readShort(bufferParts.hash, 8);
        result.standardMinute = readShort(bufferParts.hash, 10);

        result.daylightYear = readShort(bufferParts.hashCopy, 0);
        result.daylightMonth = readShort(bufferParts.hashCopy, 2);
        result.daylightDayOfWeek = readShort(bufferParts.hashCopy, 4);
        result.daylightDay = readShort(bufferParts.hashCopy, 6);
        result.daylightHour = readShort(bufferParts.hashCopy, 8);
        result.daylightMinute = readShort(bufferParts.hashCopy, 10);

        return result;
    }

    private int readShort(byte[] bytes, int offset) {
        int result = 0;

        // Unsigned little-endian: bytes 0x0A, 0x00 give 10, and the result always lies in
        // 0..65535.
        result |= (bytes[offset + 1] & 0x000000ff) << 8;
        result |= (bytes[offset] & 0x000000ff);

        return result;
    }

    /**
     * Reads a little-endian 32-bit integer.
     *
     * @param bytes
     * @return relevant integer value, 0 if there are fewer than 4 bytes
     */
    private int readInt(byte[] bytes) {
        int result = 0;

        if (bytes.length == 0 || bytes.length < 4) {
            result = 0;
        } else {

            // The high byte lands in the sign bit, so negative biases keep their sign: bytes C4 FF
            // FF FF give -60.
            result |= (bytes[3] & 0x000000ff) << 24;
            result |= (bytes[2] & 0x000000ff) << 16;
            result |= (bytes[1] & 0x000000ff) << 8;
            result |= (bytes[0] & 0x000000ff);

        }

        return result;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getStandardName() {
        return zoneData.standardName.trim();
    }

    public int getBias() {
        // Negated in the same way as rawOffset in the constructor, but kept in minutes.
        return zoneData.bias * -1;
    }

    public int getDstDelta() {
        // Saving in minutes, e.g. 60; it is 0 once resolveSpecialZone has zeroed both biases.
        return zoneData.standardBias - zoneData.daylightBias;
    }

    public String getDstStartRule() {
        if (zoneData.daylightMonth == 0) {
            return null;
        }

        // Despite its name this rule is built from the standard transition fields: month 10, day
        // 5, weekday 0 and year 0 give BYMONTH=10;BYDAY=-1SU.
        int startDay = 0;
        if (zoneData.standardYear == 0)
            startDay = weekdayToCalendarDay(zoneData.standardDayOfWeek);
        int startWeek = normalizeWeekOffset(zoneData.standardYear, zoneData.standardDay);
        String reddnight = weekdayCode(startDay);
        String rrule = String.format("RRULE:FREQ=YEARLY;WKST=MO;INTERVAL=1;BYMONTH=%d;BYDAY=%d%s",
                zoneData.standardMonth, startWeek, reddnight);
        return rrule;
    }

    public String getStandardStartRule() {
        if (zoneData.daylightMonth == 0) {
            return null;
        }
        //if the year is 0, use the week day

        int endDay = 0;
        // Mirror of getDstStartRule over the daylight fields. With a year set the weekday stays 0,
        // so the code is SU and the week part is the day of the month.
        if (zoneData.daylightYear == 0)
            endDay = weekdayToCalendarDay(zoneData.daylightDayOfWeek);
        int endWeek = normalizeWeekOffset(zoneData.daylightYear, zoneData.daylightDay);
        String reddnight = weekdayCode(endDay);
        String rrule = String.format("RRULE:FREQ=YEARLY;WKST=MO;INTERVAL=1;BYMONTH=%d;BYDAY=%d%s",
                zoneData.daylightMonth, endWeek, reddnight);
        return rrule;
    }

    public String getDaylightName() {
        return zoneData.daylightName.trim();
    }

    public String getDstStartDate() {
        String dststart;
        // With a year set, the standard fields are printed directly as year, month, day, hour and
        // minute, with seconds always 0.
        if (zoneData.standardYear != 0) {
            dststart = String.format("%04d%02d%02dT%02d%02d%02d", zoneData.standardYear,
                    zoneData.standardMonth, zoneData.standardDay,
                    zoneData.standardHour, zoneData.standardMinute,
                    0);
        } else {
            int startDay = weekdayToCalendarDay(zoneData.standardDayOfWeek);

            // Without a year, only the month, weekday, hour and minute are set on a cleared
            // Calendar in 1960. The week number is not applied, so the day of the month comes from
            // Calendar's default resolution of those fields.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, 1960);
            calendar.set(Calendar.MONTH, zoneData.standardMonth - 1);
            calendar.set(Calendar.DAY_OF_WEEK, startDay);
            calendar.set(Calendar.HOUR_OF_DAY, zoneData.standardHour);
            calendar.set(Calendar.MINUTE, zoneData.standardMinute);
            dststart = String.format(Locale.ENGLISH, "%04d%02d%02dT%02d%02d%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), 0);
        }
        return dststart;
    }

    /**
     * Get the start date for the standard time.
     *
     * @return
     */
    public String getStandardStartDate() {
        String start;
        // Same steps as getDstStartDate, but over the daylight transition fields.
        if (zoneData.daylightYear != 0) {
            start = String.format(Locale.ENGLISH, "%04d%02d%02dT%02d%02d%02d", zoneData.daylightYear,
                    zoneData.daylightMonth, zoneData.daylightDay,
                    zoneData.daylightHour, zoneData.daylightMinute,
                    0);
        } else {
            //we have to fake the year
            int startDay = weekdayToCalendarDay(zoneData.daylightDayOfWeek);
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, 1960);
            calendar.set(Calendar.MONTH, zoneData.daylightMonth - 1);
            calendar.set(Calendar.DAY_OF_WEEK, startDay);
            calendar.set(Calendar.HOUR_OF_DAY, zoneData.daylightHour);
            calendar.set(Calendar.MINUTE, zoneData.daylightMinute);
            start = String.format("%04d%02d%02dT%02d%02d%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    0);
        }
        return start;
    }

}
