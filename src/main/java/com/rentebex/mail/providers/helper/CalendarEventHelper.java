/*
 * Maps calendar event ContentValues onto the eas_calendar table for a content provider. Inserts,
 * bulk updates and updates by id all pass the values through prepareValues, which copies them,
 * trims the description, fills ActiveSync recurrence columns from an rrule, resolves the time zone
 * and derives duration and last_time. Requests whose Uri is not a server query get a sync_dirty
 * flag, and a write that leaves the row marked can trigger a COMMAND_QUEUED broadcast for folder
 * kind 4. After each write, the provider hooks run for every affected row, and local changes
 * touching the reminder (or dtstart, for updates) reschedule alarms.
 */
package com.rentebex.mail.providers.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.providers.EasCalendarsProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEventHelper
{
    /**
     * True only when recurrence_type holds a non-null value other than -1, whereas hasRecurrence
     * alone also accepts -1.
     */
    public static boolean isRecurring(ContentValues cv)
    {
        if (!hasRecurrence(cv))
            return false;

        int recurrenceType = cv.getAsInteger("recurrence_type").intValue();
        return recurrenceType != -1;
    }

    /**
     * Updates every eas_calendar row matching selection and returns the number changed, or 0 when
     * db is null or prepareValues yields null. For a local request the caller's values map is
     * changed in place: sync_dirty is coerced to 0 or 1, so 5 becomes 1, and a missing key becomes
     * 1. The local dirty is true for server queries, so the branches keyed on dirty == false apply
     * to local edits only.
     */
    public static int updateEvents(ContentValues values,
            Uri uri, SQLiteDatabase db, Context context,
            String selection, String[] selectionArgs, EasCalendarsProvider prov)
    {
        boolean dirty;
        if (FolderHelper.isServerQuery(uri))
        {
            dirty = true;
        } else
        {
            if (values.containsKey("sync_dirty"))
            {
                final Long isDirty = values.getAsLong("sync_dirty");
                if (isDirty.longValue() == 0L)
                    values.put("sync_dirty", Integer.valueOf(0));
                else
                    values.put("sync_dirty", Integer.valueOf(1));
            } else
            {
                values.put("sync_dirty", Integer.valueOf(1));
            }
            dirty = false;
        }
        int count = 0;
        if (db != null)
        {
            // The prepared copy carries the derived columns such as duration, last_time and
            // timezone_java, and it is what gets written and handed to the hooks.
            ContentValues updateValues = prepareValues(context, values);
            if (updateValues == null)
                return count;

            // shouldStripReminder returns false at once when its flag is true, so passing the
            // inverted flag limits stripping to server-query updates.
            boolean isDirty = !dirty;
            if (shouldStripReminder(values, isDirty))
            {
                updateValues.remove("reminder");
            }
            try
            {
                // Ids are gathered first because the bulk update reports only a count, yet the
                // hooks below need each row id.
                ArrayList<Long> rowIds = new ArrayList<Long>();
                Cursor cursor = null;
                try
                {
                    // Rows are selected with the original selection before the update, so a
                    // change to a column used in that selection does not make the hooks skip them.
                    cursor = db.query("eas_calendar",
                            new String[]
                            { "_id" }, selection, selectionArgs, null,
                            null, null);

                    if ((cursor != null) && (cursor.moveToFirst()))
                    {
                        do
                        {
                            rowIds.add(Long.valueOf(cursor.getLong(0)));
                        } while (cursor.moveToNext());
                    }
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
                count = db.update("eas_calendar", updateValues,
                        selection, selectionArgs);
                if (count <= 0)
                    return count;

                for (Long rowId : rowIds)
                {
                    prov.applyEventFields(updateValues,
                            rowId.longValue(), false, db);
                    prov.applyEventUpdateWithResolver(db,
                            rowId.longValue(), updateValues, context.getContentResolver());
                }
                if (context != null)
                {
                    // Comparing with equals avoids unboxing a missing sync_dirty, which reads as
                    // null and just skips the broadcast. For server queries sync_dirty is whatever
                    // the caller sent, so such an update broadcasts only when it sets 1 itself.
                    if (Integer.valueOf(1).equals(
                            updateValues.getAsInteger("sync_dirty")))
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 4);
                        context.sendBroadcast(intent);
                    }
                }
                // Alarms are recomputed only for local edits that change the start time or the
                // reminder.
                if (dirty == false)
                {
                    if (updateValues.containsKey("dtstart"))
                        prov.scheduleAlarms(false);
                    else if (updateValues.containsKey("reminder"))
                        prov.scheduleAlarms(false);
                }
            } catch (SQLException e)
            {
                throw e;
            }

        }
        return count;
    }

    /**
     * Returns true only when the flag is false, reminder is present with a null value, and
     * dt_stamp is the sole key left once the recurrence, text, folder, sync and reminder columns
     * are set aside. Example: {reminder=null, dt_stamp, title} gives true, so the null reminder is
     * not written over the stored one, while adding dtstart leaves two keys and gives false.
     */
    private static boolean shouldStripReminder(ContentValues cv, boolean dirty)
    {
        if (dirty)
            return false;
        if (!cv.containsKey("reminder"))
            return false;
        Long snooze = cv.getAsLong("reminder");
        if (snooze != null)
        {
            return false;
        }
        ContentValues remindValues = new ContentValues(cv);
        remindValues.remove("recurrence_type");
        remindValues.remove("recurrence_day_of_month");
        remindValues.remove("recurrence_day_of_week");
        remindValues.remove("recurrence_interval");
        remindValues.remove("recurrence_month_of_year");
        remindValues.remove("recurrence_occurrences");
        remindValues.remove("recurrence_until");
        remindValues.remove("recurrence_week_of_month");
        remindValues.remove("exceptions_count");
        remindValues.remove("sync_dirty");
        remindValues.remove("reminder");
        remindValues.remove("folder_id");
        remindValues.remove("exrule");
        remindValues.remove("description");
        remindValues.remove("title");
        remindValues.remove("eventLocation");
        if (remindValues.containsKey("dt_stamp"))
        {
            if (remindValues.size() == 1)
                return true;
        }
        return false;
    }

    /**
     * Same flow as updateEvents for a Uri ending in a row id. The id is combined with any
     * selection, so id 5 and selection "folder_id=?" give the clause _id=5 AND (folder_id=?), and
     * the hooks run once for that id only if a row changed.
     */
    public static int updateEventById(ContentValues values,
            Uri uri, SQLiteDatabase db, Context context,
            String selection, String[] selectionArgs, EasCalendarsProvider prov)
    {
        boolean dirty;
        if (FolderHelper.isServerQuery(uri))
        {
            dirty = true;
        } else
        {
            if (values.containsKey("sync_dirty"))
            {
                final Long isDirty = values.getAsLong("sync_dirty");
                if (isDirty.longValue() == 0L)
                    values.put("sync_dirty", Integer.valueOf(0));
                else
                    values.put("sync_dirty", Integer.valueOf(1));
            } else
            {
                values.put("sync_dirty", Integer.valueOf(1));
            }
            dirty = false;
        }
        int count = 0;
        if (db != null)
        {
            long id = ContentUris.parseId(uri);
            ContentValues updateValues = prepareValues(context, values);
            if (updateValues == null)
                return count;

            boolean isDirty = !dirty;
            if (shouldStripReminder(values, isDirty))
            {
                updateValues.remove("reminder");
            }
            try
            {
                count = db.update("eas_calendar", updateValues,
                        "_id=" + id
                                + (TextUtils.isEmpty(selection) ? ""
                                        : new StringBuilder(" AND (")
                                        .append(selection).append(
                                                ")").toString()),
                        selectionArgs);
                if (count <= 0)
                    return count;

                prov.applyEventFields(updateValues, id, false, db);
                prov.applyEventUpdateWithResolver(db, id, updateValues, context.getContentResolver());

                if (context != null)
                {
                    if (Integer.valueOf(1).equals(
                            updateValues.getAsInteger("sync_dirty")))
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                        intent.putExtra("FolderKind", 4);
                        context.sendBroadcast(intent);
                    }
                }
                if (dirty == false)
                {
                    if (updateValues.containsKey("dtstart"))
                        prov.scheduleAlarms(false);
                    else if (updateValues.containsKey("reminder"))
                        prov.scheduleAlarms(false);
                }
            } catch (SQLException e)
            {
                throw e;
            }
        }
        return count;
    }

    /**
     * Inserts one event and returns its Uri under EasCalendars.calendars, or null when db is null
     * or the insert fails with no row to fall back to. A request with a context and a non-server
     * Uri is local: send is false, sync_dirty becomes 1, it may broadcast, and it schedules alarms
     * when a reminder is present.
     */
    public static Uri insertEvent(ContentValues values, Uri uri,
            SQLiteDatabase db, Context context, EasCalendarsProvider prov)
    {
        boolean send;
        if ((context != null) && (!FolderHelper.isServerQuery(uri)))
        {
            values.put("sync_dirty", Integer.valueOf(1));
            send = false;
        } else
        {
            send = true;
        }
        boolean broadcast;
        // key_do_not_broadcast is a control flag, not a column. It is removed before prepareValues
        // copies the values, so it never reaches the insert, and it suppresses only the broadcast,
        // not alarm scheduling.
        if (values.containsKey("key_do_not_broadcast"))
        {
            values.remove("key_do_not_broadcast");
            broadcast = false;
        } else
        {
            broadcast = true;
        }
        if (db != null)
        {
            ContentValues updateValues = prepareValues(context, values);

            long id = 0L;
            try
            {
                // insertOrThrow raises SQLException on failure instead of returning -1, which
                // sends a failed insert to the uid lookup below.
                id = db.insertOrThrow("eas_calendar", null, updateValues);
                if (id != -1L)
                {
                    // Inserts pass true to applyEventFields where the update paths pass false, and
                    // they use applyEventUpdate without a resolver.
                    prov.applyEventFields(updateValues, id, true, db);
                    prov.applyEventUpdate(db, id, updateValues);

                    if ((broadcast) && (context != null))
                    {
                        if (!send)
                        {
                            Intent intent = new Intent();
                            intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                            intent.putExtra("FolderKind",
                                    4);

                            context.sendBroadcast(intent);
                        }
                    }
                    if ((send != true) && (
                            (updateValues.containsKey("reminder")))
                    ){
                        prov.scheduleAlarms(false);
                    }
                }
            } catch (SQLException e)
            {
                // The insert failed; return the existing row with the same uid, if any
                String uid = "";
                if (updateValues.containsKey("uid"))
                {
                    uid = updateValues.getAsString("uid");
                }
                Cursor c = null;
                try
                {
                    c = db.query("eas_calendar",
                            new String[]
                            { "_id", "dt_stamp" }, "uid=?",
                            new String[]
                            { String.valueOf(uid) }, null, null, null);

                    // The first row with the same uid is returned as though the insert had
                    // succeeded, so inserting a duplicate yields the existing event's Uri.
                    if ((c != null) && (c.moveToFirst()))
                    {

                        long rowId = c.getLong(0);
                        return ContentUris.withAppendedId(
                                EasCalendars.calendars, rowId);
                    }
                } finally
                {
                    if (c != null)
                        c.close();
                }
                // With no matching row, the error is logged and the caller gets null.
                Log.e("Dberr", e.toString());
                return null;
            }
            return ContentUris.withAppendedId(EasCalendars.calendars, id);
        }

        return null;
    }

    /**
     * Removes one trailing CRLF from a string column in place: "abc\r\n" becomes "abc" and
     * "abc\r\n\r\n" becomes "abc\r\n". Null, empty and one-character values are left unchanged.
     */
    public static void trimTrailingCrlf(ContentValues values, String key)
    {
        if (values.containsKey(key))
        {
            String val = values.getAsString(key);
            if (!TextUtils.isEmpty(val))
            {
                int len = val.length();
                if (len < 2)
                    return;
                int offset = len - 2;
                String tail = val.substring(offset, offset + 2);
                if ("\r\n".equals(tail))
                    values.put(key,
                            val.substring(0, len - 2));
            }
        }
    }

    /**
     * Builds the copy that callers actually store. The time zone, duration and last_time are
     * derived only when the event carries timezone_java or a non-null timezone; otherwise the copy
     * returns after the description trim and the recurrence-column fill.
     */
    public static ContentValues prepareValues(Context context, ContentValues cv)
    {
        ContentValues values = new ContentValues(cv);
        TimeZoneResolver resolver = new TimeZoneResolver();
        // The category index is assigned before the early return, so it applies even to events
        // with no time zone.
        FolderHelper.assignCategoryIndex(context, values);

        trimTrailingCrlf(values, "description");
        // a rule saved without its ActiveSync columns (the event editor's) gets them, for the sync and the instances
        if (!values.containsKey("recurrence_type") && !TextUtils.isEmpty(values.getAsString("rrule")))
        {
            RecurrenceHelper.toColumns(values);
        }

        if (hasNoTimeZone(values))
        {
            return values;
        }

        TimeZone timeZone = null;
        String tzName = null;

        // timezone_java is used only when it is non-empty and no timezone column is present.
        // Otherwise the timezone string is converted, and the stored name becomes the literal
        // MSTIMEZONE.
        if (hasJavaTimeZone(values))
        {
            tzName = values.getAsString("timezone_java");
            timeZone = TimeZone.getTimeZone(tzName);
        } else
        {
            String tzString = values.getAsString("timezone");
            TimeZoneConverter2 tzConverter = new TimeZoneConverter2(tzString);

            timeZone = tzConverter.getTimeZone();
            tzName = "MSTIMEZONE";
        }
        boolean isAllDay = false;
        if (hasValue(values, "allday"))
        {
            isAllDay = values.getAsLong("allday").longValue() == 1L;
        }
        // Times go to UTC with the resolved zone and back again, and the restored copy replaces
        // values, so later steps read the restored fields.
        ContentValues restoredValues = TimeZoneConverter.restoreFromUtc(
                TimeZoneConverter.normalizeToUtc(values, timeZone,
                        resolver), timeZone, resolver);

        values = restoredValues;
        values.put("timezone_java", tzName);

        // Duration is derived only when none was supplied and both ends are known. All-day events
        // round up to whole days, so start 0 and end 90000000 (25 hours) give (90000000 +
        // 86399999) / 86400000 = 2, or P2D. Timed events use whole seconds, so 90 minutes (5400000
        // ms) gives P5400S.
        if ((!values.containsKey("duration"))
                && (values.containsKey("end_time_millis"))
                && (values.containsKey("start_time_millis")))
        {
            long endTime = values.getAsLong("end_time_millis").longValue();
            long startTime = values.getAsLong("start_time_millis").longValue();
            Object duration;
            if (isAllDay)
            {
                long numDays = (endTime - startTime + 86400000L
                        - 1L)
                        / 86400000L;
                duration = "P" + numDays + "D";
            } else
            {
                long durationInSeconds = (endTime - startTime) / 1000L;
                duration = "P" + durationInSeconds + "S";
            }
            values.put("duration", (String) duration);
        }

        // last_time is computed when there is a start, or when no end, recurrence or timezone
        // would make a missing start an error; in that case computeLastTime returns -1 and
        // last_time is stored as null.
        if ((values.containsKey("start_time_millis"))
                || ((!values.containsKey("end_time_millis"))
                        && (!hasRecurrence(values)) && (!hasValue(
                                values, "timezone"))))
            try
            {
                long lastTime = computeLastTime(values, timeZone);
                if (lastTime != -1L)
                    values.put("last_time",
                            Long.valueOf(lastTime));
                else
                    values.putNull("last_time");
            } catch (DurationParseException e)
            {
                // A duration that cannot be parsed stores null. A missing start alongside an end,
                // recurrence or timezone throws a RuntimeException, which leaves last_time as it
                // came in.
                values.putNull("last_time");
            } catch (RuntimeException e)
            {
            }
        return values;
    }

    /**
     * Returns the end of the last occurrence in milliseconds, or -1 when there is no start and
     * nothing requires one, or when the expander reports -1. An end of 0 counts as missing.
     */
    private static long computeLastTime(ContentValues values, TimeZone timeZone)
            throws DurationParseException
    {
        if (!values.containsKey("start_time_millis"))
        {
            if ((values.containsKey("end_time_millis"))
                    || (hasRecurrence(values))
                    || (hasValue(values, "timezone")))
            {
                throw new RuntimeException(
                        "DTSTART field missing from event");
            }

            return -1L;
        }

        long startLong = values.getAsLong("start_time_millis").longValue();
        Long endLong = Long.valueOf(0L);
        if (values.containsKey("end_time_millis"))
            endLong = values.getAsLong("end_time_millis");

        boolean isRecurring = values.containsKey("rrule") || hasRecurrence(values);
        // Non-recurring events with a known end use it directly; otherwise start plus duration
        if ((endLong.longValue() == 0L) || isRecurring)
        {
            Duration duration = new Duration();
            String durationStr = values.getAsString("duration");
            if (durationStr != null)
                duration.parse(durationStr);

            String rrule = (values.containsKey("rrule")) ? values.getAsString("rrule") : null;

            RecurrenceRequest rrule1 = new RecurrenceRequest(
                    rrule);
            // For a recurring rule the start moves to the last occurrence before the duration is
            // added; otherwise the original start is kept.
            if (rrule1.hasRecurrence())
            {
                Time time = new Time();
                // The expander takes a Time, so the start is split into year, month, day of month,
                // hour of day, minute and second in the event's zone, with isDst set to 0.
                Calendar cal = Calendar.getInstance(timeZone);
                cal.setTimeInMillis(startLong);
                time.year = cal.get(1);
                time.month = cal.get(2);
                time.monthDay = cal.get(5);
                time.hour = cal.get(11);
                time.minute = cal.get(12);
                time.second = cal.get(13);
                time.isDst = 0;
                RecurrenceExpander expander = new RecurrenceExpander();
                startLong = expander.getLastOccurrence(time, rrule1,
                        timeZone);
                if (startLong == -1L)
                    return -1L;
            }
            return duration.addTo(startLong);
        }

        return endLong;
    }

    /**
     * True when recurrence_type is present with any non-null value, including -1.
     */
    private static boolean hasRecurrence(ContentValues values)
    {
        if (values.containsKey("recurrence_type"))
        {
            String recurrenceType = values.getAsString("recurrence_type");
            if (recurrenceType != null)
                return true;
        }
        return false;
    }

    public static boolean hasValue(ContentValues cv, String key)
    {
        if (!cv.containsKey(key))
            return false;

        String value = cv.getAsString(key);
        return (!cv.containsKey(key)) || (value != null);
    }

    /**
     * True when there is neither a timezone_java key, even a null one, nor a non-null timezone.
     */
    private static boolean hasNoTimeZone(ContentValues cv)
    {
        return (!cv.containsKey("timezone_java"))
                && (!hasValue(cv, "timezone"));
    }

    /**
     * True only for a non-empty timezone_java when no timezone key exists at all, not even a null
     * one.
     */
    private static boolean hasJavaTimeZone(ContentValues values)
    {
        if (true == values.containsKey("timezone_java")
                && !values.containsKey("timezone"))
        {
            return !TextUtils.isEmpty(values.getAsString("timezone_java"));
        }
        return false;
    }

}
