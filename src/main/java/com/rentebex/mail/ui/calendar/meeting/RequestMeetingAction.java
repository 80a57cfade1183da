/*
 * Supplies meeting data for a request that is built from the calendar event row matching eventId,
 * with the chosen occurrence's start and end passed in by the caller. queryEvent reads that row
 * and fills ContentValues with its times, location, organizer, uid, subject, timezone, all-day
 * flag and rrule. As a side effect it stores the timezone converter that getTimeZoneInfo returns,
 * so getTimeZoneInfo gives null until queryEvent has found a row. shouldSendMail is false, and
 * updateEventStatus writes a status back to the event row through EventStatusHelper. Each query
 * reads the row again by _id.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.mail.Address;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.helper.RecurrenceHelper;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.ui.calendar.EventStatusHelper;
import com.rentebex.mail.ui.calendar.RfcTimeFormatter;

import java.util.TimeZone;

public class RequestMeetingAction implements MeetingDataSource {

    private Activity activity;
    /**
     * These are kept exactly as the caller passed them. They become the formatted times of a
     * recurring series at index 0 and the range given to status updates.
     */
    private long startTime;
    private long endTime;
    /**
     * Used as recurrence_id whenever the event has no rrule or a non-zero recurrenceIndex is
     * requested.
     */
    private String recurrenceId;
    private long eventId;

    /**
     * Set only by a queryEvent call that finds a row.
     */
    private TimeZoneConverter2 zoneInfo;

    public RequestMeetingAction(Activity activity,long eventId,String recurrenceId,long startTime,long endTime) {
        this.activity = activity;
        this.recurrenceId = recurrenceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventId = eventId;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL");
        return intent;
    }

    @Override
    public TimeZoneConverter2 getTimeZoneInfo() {
        return zoneInfo;
    }

    @Override
    public boolean shouldSendMail() {
        return false;
    }

    @Override
    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public void updateEventStatus(int status) {
        EventStatusHelper evh = new EventStatusHelper(activity, false);
        Cursor eventCursor = activity.getContentResolver().query(EasCalendars.calendars, null, "_id=" + eventId, null, null);
        if (eventCursor != null) {
            try {
                if (eventCursor.moveToFirst()) {
                    // A status of -1 is stored as 1, and any other value passes through unchanged.
                    // If the cursor is null or has no row, nothing is written.
                    if (status == -1)
                        status = 1;
                    evh.updateStatus(startTime, endTime, eventCursor, status);
                }
            } finally {
                eventCursor.close();
            }
        }
    }

    @Override
    public ContentValues queryEvent(ContentResolver resolver, int recurrenceIndex) {
        ContentValues values = new ContentValues();
        Cursor c = resolver.query(EasCalendars.calendars, null, "_id=" + eventId, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int columnStartTime = c.getColumnIndex("dtstart");
                    int columnEndTime = c.getColumnIndex("dtend");
                    int columnLocation = c.getColumnIndex("eventLocation");
                    int columnEmail = c.getColumnIndex("organizer_email");
                    int columnUID = c.getColumnIndex("uid");
                    int allDay = c.getColumnIndex("allday");
                    int columntz = c.getColumnIndex("timezone");
                    int columnTitle = c.getColumnIndex("title");
                    String rrule = RecurrenceHelper.getEventRrule(c);
                    int allDayValue = c.getInt(allDay);
                    String timezone = c.getString(columntz);
                    TimeZoneConverter2 info = new TimeZoneConverter2(timezone);
                    String startRfc2445, endRfc2445, recurrenceRfc2445;
                    // A recurring event at recurrenceIndex 0 takes its times from the
                    // constructor's startTime and endTime, formatted in the event's timezone, and
                    // uses the formatted start as its recurrence id. Any other case copies the
                    // row's dtstart and dtend strings and uses the given recurrenceId. For
                    // example, recurrenceIndex 1, or an empty rrule, takes the else branch.
                    if (recurrenceIndex == 0 && !TextUtils.isEmpty(rrule)) {
                        boolean isAllDay = allDayValue == 1;
                        TimeZone timeZone = info.getTimeZone();
                        startRfc2445 = RfcTimeFormatter.format(isAllDay, timeZone, startTime);
                        endRfc2445 = RfcTimeFormatter.format(isAllDay, timeZone, endTime);
                        recurrenceRfc2445 = startRfc2445;
                    } else {
                        startRfc2445 = c.getString(columnStartTime);
                        endRfc2445 = c.getString(columnEndTime);
                        recurrenceRfc2445 = recurrenceId;
                    }

                    values.put("recurrence_id", recurrenceRfc2445);
                    values.put("start_time", startRfc2445);
                    values.put("end_time", endRfc2445);
                    String location = c.getString(columnLocation);
                    // A null location is replaced with an empty string. The other columns are
                    // copied as read and may be null.
                    values.put("location", location == null ? "" : location);
                    values.put("organizer_email", c.getString(columnEmail));
                    values.put("uid", c.getString(columnUID));
                    values.put("subject", c.getString(columnTitle));
                    values.put("timezone", timezone);
                    values.put("all_day_event", allDayValue);
                    values.put("rrule", rrule);
                    // The converter is kept only once every value has been filled.
                    zoneInfo = info;
                } else {
                    // Null means no matching row, which is different from an empty set of values.
                    values = null;
                }
            } finally {
                c.close();
            }
        } else {
            values = null;
        }
        return values;
    }

    @Override
    public String queryAttendees(ContentResolver resolver) {
        String email = null;
        Cursor c = resolver.query(EasCalendars.calendars, null, "_id=" + eventId, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int columnEmail = c.getColumnIndex("organizer_email");
                    email = c.getString(columnEmail);
                    // Only the first parsed address of the organizer column is returned, and a
                    // parse with no addresses gives null. The finally block still closes the
                    // cursor on these early returns.
                    Address[] addresses = Address.parse(email);
                    if (addresses.length == 0)
                        return null;
                    else {
                        return addresses[0].getAddress();
                    }

                }
            } finally {
                c.close();
            }
        }
        return null;
    }
}
