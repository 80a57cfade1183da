package com.rentebex.mail.providers.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.TimeRange;

import java.util.TimeZone;

public class CalendarBusyBits {
	private static final String TAG = CalendarBusyBits.class.getSimpleName();
    static final String localTimeZoneId = TimeZone.getDefault().getID();
    private static final String[] busyBitsColumns = new String[] {"day", "busyBits", "allDayCount"};
    /**
     * Entry n has the low n bits set, so index 0 is empty and index 32 is all ones; valid indexes
     * run 0 to 32.
     */
    private static final int[] busyBitMasks = {
        0, 0x00000001, 0x00000003, 0x00000007,
        0x0000000f, 0x0000001f, 0x0000003f, 0x0000007f,
        0x000000ff, 0x000001ff, 0x000003ff, 0x000007ff,
        0x00000fff, 0x00001fff, 0x00003fff, 0x00007fff,
        0x0000ffff, 0x0001ffff, 0x0003ffff, 0x0007ffff,
        0x000fffff, 0x001fffff, 0x003fffff, 0x007fffff,
        0x00ffffff, 0x01ffffff, 0x03ffffff, 0x07ffffff,
        0x0fffffff, 0x1fffffff, 0x3fffffff, 0x7fffffff,
        0xffffffff,
    };

    /**
     * Writes the instance row of a non-recurring event when the event overlaps the synced
     * time range. Unless this is a fresh insert, the event's existing instances are deleted
     * first. For a recurring event only the sync state is notified.
     */
    public static void insertEventInstances(ContentValues values, long rowId, boolean insertOnly,
    		SQLiteDatabase db, EventSyncState syncState, boolean socked) {
        // Recurring events get no instance row here; the sync state is told instead.
        if (CalendarEventHelper.isRecurring(values)) {
        	// This is a recurring event.
            syncState.onRecurringEvent(db);
            return;
        }
        // This is a non-recurring event.
        EventSyncRecord syncRecord;
        if (socked) {
            syncRecord = syncState.getSecondarySyncRecord(db);
        } else {
            syncRecord = syncState.getSyncRecord(db);
        }
        long lastSyncTime = syncRecord.lastTime;

        // A zero last time means no range has been synced, so no instance can fall inside it.
        if (lastSyncTime == 0) {
            // The sync range is zero, so there are not (yet) any instances to update.
            return;
        }

        Long start;
        if ((start = values.getAsLong("start_time_millis")) == null) {
            // A missing start is an error for a fresh insert, but an update without a start leaves
            // existing instances untouched.
            if (insertOnly) {
                throw new RuntimeException("DTSTART missing.");
            }
            return;
        }

        if (!insertOnly) {
            // Old instances are removed before the range check, so an event moved out of range
            // ends with no instance row.
            db.delete("cal_instances", "event_id=" + rowId, null);
        }

        // Find end time of event.
        Long dtEnd = values.getAsLong("end_time_millis");
        if (dtEnd == null) {
            dtEnd = start;      // no DTEND, use start time
        }
        
        // Is the new instance within range?
        if ((start > lastSyncTime) || (dtEnd < syncRecord.firstTime)) {
            return;
        }
        
        ContentValues instance = new ContentValues();
        instance.put("event_id", rowId);
        instance.put("utc_begin", start);
        instance.put("utc_end", dtEnd);
        
        boolean allday = false;
        Integer ade = values.getAsInteger("allday");
        if (ade != null) {
        	allday = ade != 0;
        }
        Time time = new Time();
        // All-day events are split into days in UTC; others use the sync record's label as the
        // time zone.
        if (allday) {
            time.timezone = Time.TIMEZONE_UTC;
        } else {
            time.timezone = syncRecord.label;
        }
        fillDayFields(start, dtEnd, time, instance);

        // Update instance.
        DatabaseUtils.InsertHelper h = new DatabaseUtils.InsertHelper(db,
        		"cal_instances");
        // replace, not insert, so a row that clashes with an existing one overwrites it.
        h.replace(instance);
        h.close();
    }

    /**
     * Updates the BusyBits table after an event changed.
     *
     * <p>For a recurring event, an event in a time zone other than the local one, or when the
     * event's old days overlap the synced day range, the synced range is rebuilt. Otherwise,
     * when the new days overlap the synced range, the bits for the new days are merged in.
     */
    public static void updateBusyBits(SQLiteDatabase db, long rowId, ContentValues values,
    		EventSyncState syncState, ContentResolver syncResolver, boolean socked) {
        EventSyncRecord syncRecord;
        if (socked) {
            syncRecord = syncState.getSecondarySyncRecord(db);
        } else {
            syncRecord = syncState.getSyncRecord(db);
        }
        // flags doubles as the last synced day; zero means no busy bits have been written.
        if (syncRecord.flags == 0) {
            // Nothing synced yet.
            return;
        }

        if (CalendarEventHelper.isRecurring(values)) {
            syncState.resyncRange(db, syncRecord.label, syncRecord.firstTime, syncRecord.lastTime, 0, 0);
        } else {
            Long newStartTime = values.getAsLong("start_time_millis");
            Long newEndTime = values.getAsLong("end_time_millis");
            // With neither time changed, day fields stay the same and the table needs no change.
            if (newStartTime == null && newEndTime == null) {
                return;     // keep what's already there.
            }

            String label = syncRecord.label;
            String thisTz = TimeZone.getDefault().getID();
            boolean localTz = (label != null) && label.equals(thisTz);

            // Day numbers are computed in the device's zone, so a range synced under another zone
            // is rebuilt instead.
            if (!localTz) {
            	syncState.resyncRange(db, syncRecord.label, syncRecord.firstTime, syncRecord.lastTime, 0, 0);
                return;
            }

            // Stored times are read before the change is written, giving the old days; a null
            // result throws at the field reads.
            TimeRange eventTimes = queryEventTimes(rowId, syncResolver);
            long eventStart = newStartTime != null ? newStartTime : eventTimes.startTime;
            long eventEnd = newEndTime != null ? newEndTime : eventTimes.endTime;

            Time time = new Time();
            if (eventTimes.allDay) {
                time.timezone = Time.TIMEZONE_UTC;
            }
            ContentValues values2 = new ContentValues();
            // The old days come from the stored times, not the merged eventStart and eventEnd.
            fillDayFields(eventTimes.startTime, eventTimes.endTime, time, values2);

            int oldFirstMonDay = values2.getAsInteger("start_day");
            int oldLastMonDay = values2.getAsInteger("end_day");

            ContentValues values3 = new ContentValues();
            boolean allday = eventTimes.allDay;
            Integer ise = values.getAsInteger("allday");
            if (ise != null) {
            	allday = ise != 0;
            }
            if (allday) {
                time.timezone = Time.TIMEZONE_UTC;
            } else {
                time.timezone = TimeZone.getDefault().getID();
            }
            fillDayFields(eventStart, eventEnd, time, values3);

            int newFirstMonDay = values3.getAsInteger("start_day");
            int newLastMonDay = values3.getAsInteger("end_day");

            // flags acts as the last synced day and count as the first; days outside both ends
            // are out of range.
            if (oldFirstMonDay > syncRecord.flags || oldLastMonDay < syncRecord.count) {
                if (newFirstMonDay > syncRecord.flags || newLastMonDay < syncRecord.count) {
                    // Neither the old nor the new days overlap the synced range.
                    return;
                }
            }

            // Old bits cannot be removed from an OR-ed mask, so only an untouched old range allows
            // an incremental merge.
            if (oldFirstMonDay > syncRecord.flags || oldLastMonDay < syncRecord.count) {
                // Old days outside the synced range; add the bits for the new days.
                int range = newLastMonDay - newFirstMonDay + 1;
                int[] busyBits = new int[range];
                int[] allDayCounts = new int[range];
                // firstDay and the event's first day are equal, so the arrays start at the event's
                // first day.
                fillBusyBits(newFirstMonDay, newFirstMonDay, newLastMonDay,
                        values3.getAsInteger("start_minute"),
                        values3.getAsInteger("end_minute"), allday,
                        busyBits, allDayCounts);

                writeBusyBits(db, newFirstMonDay, newLastMonDay, busyBits, allDayCounts);
            } else {
                // Old days overlap the synced range; rebuild it.
            	syncState.resyncRange(db, syncRecord.label, syncRecord.firstTime, syncRecord.lastTime, 0, 0);
            }
        }
    }

    /**
     * Reads start and stop times for an event.
     */
    private static TimeRange queryEventTimes(long rowId, ContentResolver syncResolver) {
        Cursor cursor = null;
        TimeRange startAndEnd = new TimeRange();
        try {
            String[] projection = new String[] {
                    "start_time_millis",
                    "end_time_millis",
                    "allday",
            };
            Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, rowId);
            cursor = syncResolver.query(uri, projection, null, null, null);
            if (cursor == null) {
                // A null cursor yields null and the caller fails on it; an empty cursor throws on
                // the reads.
                return null;
            }
            cursor.moveToFirst();
            startAndEnd.startTime = cursor.getLong(0);
            startAndEnd.endTime = cursor.getLong(1);
            startAndEnd.allDay = cursor.getInt(2) != 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return startAndEnd;
    }

    /**
     * Adds busy bits for a newly-inserted non-recurring event whose days overlap the
     * synced day range.
     */
    public static void insertBusyBits(SQLiteDatabase db, long rowId, ContentValues values,
                                         EventSyncState syncState, boolean socked) {
        EventSyncRecord syncRecord;        		
        // The record choice is the reverse of the other methods: socked selects the primary record
        // here.
        if (!socked) {
            syncRecord = syncState.getSecondarySyncRecord(db);
        } else {
            syncRecord = syncState.getSyncRecord(db);
        }

        if (syncRecord.flags == 0) {
            // Nothing synced yet.
            return;
        }

        if (CalendarEventHelper.isRecurring(values)) {
            // Can't create a BusyBits entry for this.
            Log.e(TAG, "insertBusyBitsLocked(): unexpected recurrence event\n");
            return;
        }

        // Unboxing throws if start_time_millis is missing; unlike instance insertion there is no
        // explicit check.
        long startTime = values.getAsLong("start_time_millis");
        Long dtEndMillis = values.getAsLong("end_time_millis");
        if (dtEndMillis == null) {
            dtEndMillis = startTime;      // no DTEND, use start time for this purpose
        }
        boolean allday = false;
        Integer ad = values.getAsInteger("allday");
        if (ad != null) {
        	allday = ad != 0;
        }

        // All-day events are split into days in UTC; others use the default zone.
        Time time = new Time();
        if (allday) {
            time.timezone = Time.TIMEZONE_UTC;
        }
        ContentValues values2 = new ContentValues();
        fillDayFields(startTime, dtEndMillis, time, values2);
        int firstDay = values2.getAsInteger("start_day");
        int lastDay = values2.getAsInteger("end_day");
        if (firstDay > syncRecord.flags || lastDay < syncRecord.count) {
            return;     // out of range
        }
        int range = lastDay - firstDay + 1;
        int[] busyBits = new int[range];
        int[] allDayCounts = new int[range];
        fillBusyBits(firstDay, firstDay, lastDay,
                values2.getAsInteger("start_minute"),
                values2.getAsInteger("end_minute"),
                allday, busyBits, allDayCounts);
        // Only the socked path wraps the merge in a transaction.
        if (socked) {
        	writeBusyBits(db, firstDay, lastDay, busyBits, allDayCounts);
        } else {
        	mergeBusyBits(db, firstDay, lastDay, busyBits, allDayCounts);
        }
	}

    static public void fillBusyBits(int firstDay, int monFirstDay, int monLastDay,
    		int startMinute, int endMinute, boolean allDay, int[] busyBits, int[] allDayCounts) {
        // Days before the array start are clipped, and the first filled day then begins at
        // midnight.
        if (monFirstDay < firstDay) {
            // If adding before the first view day, adjust times
            startMinute = 0;
            monFirstDay = firstDay;
        }
        int lastDayToFill = monLastDay;
        int maxDay = firstDay + busyBits.length - 1;
        if (monLastDay > maxDay) {
            // Don't try to write past the last day of the arrays.
            lastDayToFill = maxDay;
        }

        if (allDay) {
            for (int day = monFirstDay; day <= lastDayToFill; ++day) {
                int dayNo = day - firstDay;
                allDayCounts[dayNo] ++;
            }
            return;
        }

        for (int day = monFirstDay; day <= lastDayToFill; ++day) {
            int dayNo = day - firstDay;
            int endTimeThisDay;     // not-inclusive end time
            // Every day but the event's last is busy until midnight (1440); the last uses
            // endMinute.
            if (monLastDay > day) {
                endTimeThisDay = (60 * 24);
            } else {
                endTimeThisDay = endMinute;
            }
            // One bit per hour: bit h covers hour h. Example: 9:30 to 11:15 gives bits 9..11, mask
            // 0x7 << 9.
            int firstBitMinute = startMinute / 60;
            int bitCount = ((endTimeThisDay + 59) / 60) - firstBitMinute;
            // A zero-length event still marks the hour it starts in.
            if (bitCount == 0) {
            	bitCount = 1;
            }
            // Out-of-range lengths are logged and that day is skipped rather than indexing past
            // the mask table.
            if (bitCount < 0 || bitCount > 24) {
                Log.e("Cal", "fillBusyBits() error: len " + bitCount +
                        " startMinute,endTime "  + startMinute + " , " + endTimeThisDay +
                        " startDay,endDay " + monFirstDay + " , " + monLastDay);
            } else {
            	// OR keeps bits already set by other events on the same day.
            	busyBits[dayNo] |= busyBitMasks[bitCount] << firstBitMinute;
            }
            // Days after the first start at midnight.
            startMinute = 0;
        }
    }

    /**
     * Merges busy bits for the given days into the BusyBits table inside a transaction.
     */
    static public void writeBusyBits(SQLiteDatabase db, int firstDay, int lastDay,
    		int[] busyBits, int[] allDayCounts) {
        // The read-merge-write in mergeBusyBits runs atomically only under this transaction.
        db.beginTransaction();
        try {
        	mergeBusyBits(db, firstDay, lastDay, busyBits, allDayCounts);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void mergeBusyBits(SQLiteDatabase db, int firstDay, int lastDay,
    		int[] busyBits, int[] allDayCounts) {
        // If there's existing data, merge with it.
        Cursor cursor = null;
        try {
            String where = "day>=" + firstDay + " AND day<=" + lastDay;
            cursor = db.query("cal_busy_bits", busyBitsColumns, where, null, null, null, null);
            if (cursor == null) {
            	return;
            }
            for (boolean m = cursor.moveToFirst(); m; m = cursor.moveToNext()) {
                int day = cursor.getInt(0);
                int bits = cursor.getInt(1);
                int allDayBits = cursor.getInt(2);
                // Stored rows are combined: hour bits by OR, all-day counts by addition. Rows must
                // lie within the arrays' range.
                busyBits[day - firstDay] |= bits;
                allDayCounts[day - firstDay] += allDayBits;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        ContentValues values = new ContentValues();
        int len = busyBits.length;
        
        // write the bitmasks
        for (int j = 0; j < len; ++j) {
            int bits = busyBits[j];
            int allDayBits = allDayCounts[j];
            // Days with nothing busy are not written, so existing rows for them stay.
            if (bits == 0 && allDayBits == 0) {
            	continue;
            }
            int day = firstDay + j;
            values.clear();
            values.put("day", day);
            values.put("busyBits", bits);
            values.put("allDayCount", allDayBits);
            // replace overwrites the day's row with the merged values.
            db.replace("cal_busy_bits", null, values);
        }
    }

    /**
     * Converts from event time to BusyBits day fields.
     *
     * <p>The Time object is just scratch space.
     *
     * <p>This method fills start_minute, end_minute, start_day, and end_day. An end time at
     * midnight after the start day is stored as minute 1440 of the previous day.
     */
    public static void fillDayFields(long startTime, long endTime, Time time, ContentValues values) {
        time.set(startTime);
        // gmtoff from the set call makes the Julian day follow the Time's zone.
        int startJulian = Time.getJulianDay(startTime, time.gmtoff);
        int startMinute = time.hour * 60 + time.minute;
        time.set(endTime);
        int endJulian = Time.getJulianDay(endTime, time.gmtoff);
        int endMinute = time.hour * 60 + time.minute;
        // Example: 10:00 to next-day 00:00 becomes the start day with end minute 1440, not an
        // extra day at minute 0.
        if (endMinute == 0 && endJulian > startJulian) {
            --endJulian;
            endMinute = 24 * 60;
        }
        values.put("start_day", startJulian);
        values.put("end_day", endJulian);
        values.put("start_minute", startMinute);
        values.put("end_minute", endMinute);
    }
}
