/*
 * Records an exception to a recurring calendar event. writeExceptionEvent reads the parent row
 * from eas_calendar and fills the exception's missing fields from it. It inserts the exception
 * into eas_exception and, unless the exception is a deletion, also inserts a standalone event
 * built by fillEventValues. It then appends the exception start to the parent's comma-terminated
 * exrule list through updateExrule. The caller's ContentValues is modified in place, so the
 * defaults added here stay visible to the caller; clearExrule separately resets the list to NULL.
 */
package com.rentebex.mail.providers.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.rentebex.mail.providers.EasCalendarsProvider;
import com.rentebex.mail.provider.EasCalendars;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarExceptionWriter {
    private static final String LOG_TAG = CalendarExceptionWriter.class.getSimpleName();
    /**
     * The column order must match the index fields below: for example dtstart sits at position 11,
     * which is dtStartIndex, so reordering one without the other reads the wrong columns.
     */
    private static final String[] EVENT_COLUMNS = "exrule,folder_id,timezone,title,description,eventLocation,reminder,sensitivity,busy_status,allday,meeting_status,dtstart,dtend,organizer_email,organizer_name,timezone_java,categories,categories_index".split(",");
    private final int exruleIndex = 0;
    private final int folderIdIndex = 1;
    private final int timezoneIndex = 2;
    private final int titleIndex = 3;
    private final int descriptionIndex = 4;
    private final int eventLocationIndex = 5;
    private final int reminderIndex = 6;
    private final int sensitivityIndex = 7;
    private final int busyStatusIndex = 8;
    private final int allDayIndex = 9;
    private final int meetingStatusIndex = 10;
    private final int dtStartIndex = 11;
    private final int dtEndIndex = 12;
    private final int organizerEmailIndex = 13;
    private final int organizerNameIndex = 14;
    private final int timeZoneJavaIndex = 15;
    private final int categoriesIndex = 16;
    private final int categoriesOrderIndex = 17;

    /**
     * Returns the eas_exception row id, or 0 when no parent row matches event_id or when neither
     * start_time nor end_time can be determined. A failed insert returns -1 from
     * SQLiteDatabase.insert and is passed back unchanged. Once the parent is found,
     * exception_start_time is parsed without any check.
     */
    public long writeExceptionEvent(Uri uri, SQLiteDatabase database, ContentValues values, EasCalendarsProvider provider)
    {
      // This is the same object as values, not a copy, so writes through either name affect the
      // caller's map.
      ContentValues exceptionValues = values;
      Cursor cursor = null;
      long exceptionId = 0L;
      String eventId = exceptionValues.getAsString("event_id");
      String isDeleted = values.getAsString("is_deleted");
      String exceptionStart = values.getAsString("exception_start_time");
      String where = "_id" + "=?";
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("eas_calendar");
      // Level 2 is Log.VERBOSE.
      if (Log.isLoggable(LOG_TAG, 2))
      {
        String tag = LOG_TAG;
        String message = "Retrieving events to exrule : " + builder.toString();
        Log.v(tag, message);
      }
      try
      {
        cursor = builder.query(database, EVENT_COLUMNS, where, new String[] { eventId }, null, null, null);
        if (cursor.moveToFirst())
        {
          String exrule = cursor.getString(this.exruleIndex);
          String folderId = cursor.getString(this.folderIdIndex);
          String timezone = cursor.getString(this.timezoneIndex);
          String title = cursor.getString(this.titleIndex);
          String description = cursor.getString(this.descriptionIndex);
          String eventLocation = cursor.getString(this.eventLocationIndex);
          String dtStart = cursor.getString(this.dtStartIndex);
          String dtEnd = cursor.getString(this.dtEndIndex);
          String organizerName = cursor.getString(this.organizerNameIndex);
          String organizerEmail = cursor.getString(this.organizerEmailIndex);
          String timezoneJava = cursor.getString(this.timeZoneJavaIndex);
          String categories = cursor.getString(this.categoriesIndex);
          String categoriesOrder = cursor.getString(this.categoriesOrderIndex);
          long reminder = cursor.getLong(this.reminderIndex);
          long sensitivity = cursor.getLong(this.sensitivityIndex);
          long allDay = cursor.getLong(this.allDayIndex);
          long busyStatus = cursor.getLong(this.busyStatusIndex);
          long meetingStatus = cursor.getLong(this.meetingStatusIndex);
          boolean isAllDay;
          if (allDay == 1L)
            isAllDay = true;
          else
            isAllDay = false;
          // The body is trimmed before anything is stored, so both the exception row and the
          // derived event see the trimmed text.
          CalendarEventHelper.trimTrailingCrlf(values, "body");
          int flag = 0;
          // A deletion ("1") skips all defaulting; only the eas_exception row and the exrule
          // update are written.
          if ((!TextUtils.isEmpty(isDeleted)) && (TextUtils.equals("1", isDeleted)))
          {
            flag = 1;
          } else {
              // A moved occurrence with no explicit start keeps its original start.
              if (!values.containsKey("start_time"))
              {
                if (values.containsKey("exception_start_time"))
                {
                  String startFromException = values.getAsString("exception_start_time");
                  values.put("start_time", startFromException);
                }
              }
              // The end is derived by keeping the parent's duration. For example, a parent running
              // 09:00 to 10:00 gives a duration of 3,600,000 ms, so a start_time of 14:00 yields
              // an end_time of 15:00 in format2445 form.
              if ((!values.containsKey("end_time")) && (values.containsKey("start_time")) && (!TextUtils.isEmpty(dtStart)) && (!TextUtils.isEmpty(dtEnd)))
              {
                Time time = new Time();
                time.parse(dtStart);
                long startMillis = time.toMillis(true);
                time.parse(dtEnd);
                long duration = time.toMillis(true) - startMillis;
                String startTime = values.getAsString("start_time");
                if (!TextUtils.isEmpty(startTime))
                {
                  time.parse(startTime);
                  long endMillis = duration + time.toMillis(true);
                  time.set(endMillis);
                  String endTime = time.format2445();
                  values.put("end_time", endTime);
                }
              }
              // Each field the exception omits is inherited from the parent row, so the stored
              // exception is complete on its own.
              if (!values.containsKey("meeting_status"))
                values.put("meeting_status", Long.valueOf(meetingStatus));
              if (!values.containsKey("reminder"))
              {
                Long reminderValue = Long.valueOf(reminder);
                values.put("reminder", reminderValue);
              }
              // The flag is computed from the start/end span, and it is written only when both are
              // present.
              if (!values.containsKey("all_day_event")) {
                setAllDayFlag(values, isAllDay, false);
              }
              if (!values.containsKey("sensitivity"))
              {
                Long sensitivityValue = Long.valueOf(sensitivity);
                values.put("sensitivity", sensitivityValue);
              }
              if (!values.containsKey("busy_status"))
              {
                Long busyStatusValue = Long.valueOf(busyStatus);
                values.put("busy_status", busyStatusValue);
              }
              // For requests flagged SERVER=1, empty body and location are stored as NULL in the
              // exception row.
              if (isServerRequest(uri))
              {
                if ((values.containsKey("body")) && (TextUtils.isEmpty(values.getAsString("body"))))
                  values.putNull("body");
                if ((values.containsKey("location")) && (TextUtils.isEmpty(values.getAsString("location"))))
                  values.putNull("location");
              }
              // without any start or end time there is nothing to store
              if ((!values.containsKey("end_time")) && (!values.containsKey("start_time")))
                return 0L;
          }
          // The exception start is also stored as epoch millis alongside its string form.
          Time exceptionTime = new Time();
          String exceptionStartValue = values.getAsString("exception_start_time");
          exceptionTime.parse(exceptionStartValue);
          long exceptionStartMillis = exceptionTime.toMillis(true);
          Long exceptionStartMillisValue = Long.valueOf(exceptionStartMillis);
          values.put("exception_start_time_millis", exceptionStartMillisValue);
          exceptionId = database.insert("eas_exception", null, values);
          // This is true exactly when flag is 0, i.e. for every non-deletion.
          if ((TextUtils.isEmpty(isDeleted)) || (flag == 0))
          {
            ContentValues eventValues = new ContentValues();
            if (isServerRequest(uri))
            {
              // The NULLs set above are turned back into empty strings after the exception row is
              // inserted. fillEventValues then sees "" (not null) and copies it into
              // description/eventLocation, so the new event gets empty text instead of the
              // parent's.
              if ((values.containsKey("body")) && (values.getAsString("body") == null))
                values.put("body", "");
              if ((values.containsKey("location")) && (values.getAsString("location") == null))
                values.put("location", "");
            }
            // eventValues starts as a copy of the parent's fields; fillEventValues then overrides
            // them with whatever the exception supplies.
            eventValues.put("timezone", timezone);
            eventValues.put("title", title);
            Long allDayValue = Long.valueOf(allDay);
            eventValues.put("allday", allDayValue);
            Long sensitivityValue = Long.valueOf(sensitivity);
            eventValues.put("sensitivity", sensitivityValue);
            Long busyStatusValue = Long.valueOf(busyStatus);
            eventValues.put("busy_status", busyStatusValue);
            Long reminderValue = Long.valueOf(reminder);
            eventValues.put("reminder", reminderValue);
            Long meetingStatusValue = Long.valueOf(meetingStatus);
            eventValues.put("meeting_status", meetingStatusValue);
            eventValues.put("description", description);
            eventValues.put("eventLocation", eventLocation);
            eventValues.put("dtstart", dtStart);
            eventValues.put("dtend", dtEnd);
            eventValues.put("organizer_email", organizerEmail);
            eventValues.put("organizer_name", organizerName);
            Long exceptionIdValue = Long.valueOf(exceptionId);
            // This links the new event row to the exception row just inserted.
            eventValues.put("exception_id", exceptionIdValue);
            eventValues.put("timezone_java", timezoneJava);
            eventValues.put("categories", categories);
            eventValues.put("categories_index", categoriesOrder);
            ContentValues sourceValues = values;
            String originalEventId = eventId;
            fillEventValues(uri, database, eventValues, sourceValues, folderId, timezone, originalEventId, isAllDay, provider);
          }
          // For all-day events, the exrule entry is rebuilt from the calendar fields of the start
          // in the event's own time zone. It is formatted as yyyyMMddTHHmmss followed by Z.
          if (isAllDay)
          {
            TimeZoneConverter2 timeZoneConverter = new TimeZoneConverter2(timezone);
            TimeZone eventTimeZone = timeZoneConverter.getTimeZone();
            Calendar calendar = Calendar.getInstance(eventTimeZone);
            Time startTime = new Time();
            startTime.parse(exceptionStart);
            long startMillis = startTime.toMillis(true);
            calendar.setTimeInMillis(startMillis);
            Object[] formatArgs = new Object[6];
            // Calendar field constants 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
            // HOUR_OF_DAY, MINUTE and SECOND. MONTH is zero-based, hence the +1.
            Integer year = calendar.get(1);
            formatArgs[0] = year;
            Integer month = 1 + calendar.get(2);
            formatArgs[1] = month;
            Integer day = calendar.get(5);
            formatArgs[2] = day;
            Integer hour = calendar.get(11);
            formatArgs[3] = hour;
            Integer minute = calendar.get(12);
            formatArgs[4] = minute;
            Integer second = calendar.get(13);
            formatArgs[5] = second;
            exceptionStart = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ", formatArgs);
          }
          // Every exrule entry is followed by a comma: an empty list becomes "A,", and adding B
          // then gives "A,B,".
          if (TextUtils.isEmpty(exrule))
          {
            exrule = exceptionStart + ",";
          } else {
              String[] exruleDates = splitList(exrule);
              int i = exruleDates.length;
              int j;
              // This is a linear search that stops at the first equal entry; j equals the entry
              // count only when no match was found.
              for (j = 0; j < i && !exruleDates[j].equals(exceptionStart); j++) {
              }
              // append the date only if it is not listed yet
              if (j >= i)
              {
                exrule = exrule + exceptionStart + ",";
              }
          }

          long id = Long.parseLong(eventId);
          // The update always runs, even when the date was already listed, which rewrites the same
          // value.
          updateExrule(database, id, exrule);
        }
      } finally {
          if (cursor != null)
            cursor.close();
      }
      return exceptionId;
    }

  /**
   * Returns true only when the SERVER query parameter is exactly "1"; a missing parameter yields
   * false.
   */
  private boolean isServerRequest(Uri uri) {
        String serverParam = uri.getQueryParameter("SERVER");
        if ("1".equals(serverParam))
            return true;
        else
            return false;
    }

    /**
     * Writes all_day_event as 1 only if allDayFlag is set and the span is a whole number of days
     * (86,400,000 ms each). For example, 48 h keeps the flag, while 25 h forces it to 0. Nothing
     * is written when skip is true or when either time is missing.
     */
    private void setAllDayFlag(ContentValues contentValues, boolean allDayFlag, boolean skip) {
        int i = 0;
        if (!skip) {
            String endTime = contentValues.getAsString("end_time");
            String startTime = contentValues.getAsString("start_time");
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                Time startTimeObj = new Time();
                startTimeObj.parse(startTime);
                Time endTimeObj = new Time();
                endTimeObj.parse(endTime);
                // normalize(true) returns the time as epoch millis, so the difference is in
                // milliseconds.
                long startMillis = startTimeObj.normalize(true);
                long differenceMillis = endTimeObj.normalize(true) - startMillis;
                String allDayParam = "all_day_event";
                if (differenceMillis % 86400000 != 0) {
                    allDayFlag = false;
                }
                if (allDayFlag) {
                    i = 1;
                }
                contentValues.put(allDayParam, Integer.valueOf(i));
            }
        }
    }

  /**
   * String.split drops trailing empty strings, so "A,B," yields [A, B], and an empty input yields
   * a single empty entry.
   */
  public static String[] splitList(String list)
  {
    return list.split(",");
  }

  /**
   * Builds and inserts the event row for a non-deleted exception. Start and end fall back to the
   * parent's dtstart/dtend and are reparsed and reformatted in RFC 2445 form. Subject, body and
   * location override whenever they are non-null, even if empty; the status, stamp and reminder
   * fields override only when non-empty.
   */
  private void fillEventValues(Uri uri, SQLiteDatabase database, ContentValues eventValues, ContentValues exceptionValues, String folderId, String timezone, String originalEventId, boolean allDay, EasCalendarsProvider provider)
  {
    String body = exceptionValues.getAsString("body");
    String busyStatus = exceptionValues.getAsString("busy_status");
    String dtStamp = exceptionValues.getAsString("dt_stamp");
    String endTime = exceptionValues.getAsString("end_time");
    String location = exceptionValues.getAsString("location");
    String sensitivity = exceptionValues.getAsString("sensitivity");
    String reminder = exceptionValues.getAsString("reminder");
    String startTime = exceptionValues.getAsString("start_time");
    String subject = exceptionValues.getAsString("subject");
    String meetingStatus = exceptionValues.getAsString("meeting_status");
    if (TextUtils.isEmpty(startTime))
      startTime = eventValues.getAsString("dtstart");
    if (TextUtils.isEmpty(endTime))
      endTime = eventValues.getAsString("dtend");
    Time start = new Time();
    start.parse(startTime);
    Time end = new Time();
    end.parse(endTime);
    // Every put after this call replaces any same-named key it set, so the exception's values take
    // precedence.
    EasCalendars.prepareEventValues(eventValues, null, 0L, folderId);
    String allDayValue = null;
    if (subject != null)
    {
      String titleKey = "title";
      eventValues.put(titleKey, subject);
    }
    if (exceptionValues.containsKey("all_day_event"))
      allDayValue = exceptionValues.getAsString("all_day_event");
    boolean isAllDay;
    // An explicit all_day_event from the exception wins: "1" gives 1 and any other non-empty value
    // gives 0. When it is absent, the parent's flag is used.
    if (!TextUtils.isEmpty(allDayValue))
    {
      if (allDayValue.equals("1"))
        isAllDay = true;
      else
        isAllDay = false;
      eventValues.put("allday", Integer.valueOf(isAllDay ? 1 : 0));
    } else {
        eventValues.put("allday", Integer.valueOf(allDay ? 1 : 0));
    }
    if (!TextUtils.isEmpty(meetingStatus))
    {
      String meetingStatusKey = "meeting_status";
      eventValues.put(meetingStatusKey, meetingStatus);
    }
    if (!TextUtils.isEmpty(sensitivity))
    {
      String sensitivityKey = "sensitivity";
      eventValues.put(sensitivityKey, sensitivity);
    }
    if (!TextUtils.isEmpty(busyStatus))
    {
      String busyStatusKey = "busy_status";
      eventValues.put(busyStatusKey, busyStatus);
    }
    if (!TextUtils.isEmpty(dtStamp))
    {
      String dtStampKey = "dt_stamp";
      eventValues.put(dtStampKey, dtStamp);
    }
    String dtStart = start.format2445();
    eventValues.put("dtstart", dtStart);
    String dtEnd = end.format2445();
    eventValues.put("dtend", dtEnd);
    if (body != null)
    {
      String descriptionKey = "description";
      eventValues.put(descriptionKey, body);
    }
    if (location != null)
    {
      String eventLocationKey = "eventLocation";
      eventValues.put(eventLocationKey, location);
    }
    // The new event references its parent by id, and sync_dirty is written as 0.
    eventValues.put("original_event_id", originalEventId);
    Integer notDirty = Integer.valueOf(0);
    eventValues.put("sync_dirty", notDirty);
    if (!TextUtils.isEmpty(reminder))
    {
      String reminderKey = "reminder";
      eventValues.put(reminderKey, reminder);
    }
    CalendarEventHelper.insertEvent(eventValues, uri, database, null, provider);
  }

  /**
   * eventId is a long, so it is concatenated into the where clause rather than bound as an
   * argument.
   */
  private void updateExrule(SQLiteDatabase database, long eventId, String exrule)
  {
    ContentValues contentValues = new ContentValues();
    contentValues.put("exrule", exrule);
    String where = "_id" + "=" + eventId;
    database.update("eas_calendar", contentValues, where, null);
  }

  /**
   * Sets exrule to NULL on the row whose _id equals selectionArgs[0]; selection itself is not
   * used. Null or empty arguments make the call a no-op.
   */
  public void clearExrule(SQLiteDatabase database, String selection, String[] selectionArgs)
  {
    if ((selectionArgs == null) || (selectionArgs.length == 0))
      return;
    ContentValues contentValues = new ContentValues();
    contentValues.putNull("exrule");
    String where = "_id" + "=?";
    database.update("eas_calendar", contentValues, where, new String[] { selectionArgs[0] });
  }
}
