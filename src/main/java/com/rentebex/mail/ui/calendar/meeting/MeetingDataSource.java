package com.rentebex.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import com.rentebex.mail.providers.helper.TimeZoneConverter2;

/**
 * The meeting a response is about: a stored calendar event or a received meeting request mail.
 */
public interface MeetingDataSource {
    Intent createIntent();

    TimeZoneConverter2 getTimeZoneInfo();

    boolean shouldSendMail();

    long getStartTime();

    long getEndTime();

    void updateEventStatus(int status);

    /** The meeting's fields; recurrenceIndex 0 means the one occurrence, otherwise the series. */
    ContentValues queryEvent(ContentResolver resolver, int recurrenceIndex);

    /** The organizer's address the response goes to. */
    String queryAttendees(ContentResolver resolver);
}
