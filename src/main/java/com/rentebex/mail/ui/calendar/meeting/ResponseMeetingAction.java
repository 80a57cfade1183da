/*
 * Supplies meeting data for a reply to a received meeting request mail, identified by messageId.
 * queryEvent first reads the organizer and subject from the mail row, then lays the meeting
 * request row over them. It converts the request's times with a shared Time object, derives the
 * uid from the Base64 global object id, and stores the chosen timezone converter for
 * getTimeZoneInfo. Start and end are reported as 0, shouldSendMail is true and updateEventStatus
 * changes nothing. queryAttendees prefers the mail sender's address and falls back to the
 * request's organizer column.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.mail.Address;
import com.rentebex.mail.engine.MailMessageQueries;
import com.rentebex.mail.engine.MeetingRequestsContract;
import com.rentebex.mail.providers.helper.RecurrenceHelper;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.providers.helper.TimeZoneResolver;
import com.rentebex.mail.ui.calendar.recurrence.CalendarTimeFormatter;

import java.util.TimeZone;

public class ResponseMeetingAction implements MeetingDataSource {

    private long messageId;
    /**
     * A scratch object that every toRfc2445 call reuses and overwrites.
     */
    private Time time;
    /**
     * Set by queryEvent as soon as a request row is found.
     */
    private TimeZoneConverter2 zoneInfo;

    public ResponseMeetingAction(long messageId) {
        this.messageId = messageId;
        time = new Time();
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    /**
     * recurrenceIndex is not used here. A missing mail row yields empty values, not null, and
     * organizer_email is added only when the sender parses to at least one address.
     */
    private ContentValues buildMessageValues(ContentResolver resolver,int recurrenceIndex) {
        final ContentValues values = new ContentValues();
        Cursor messageCursor = resolver.query(MailMessageQueries.contentUri, new String[] {"from_message", "subject"}, "_id=" + messageId, null,
                null);
        if (messageCursor != null) {
            try {
                if (messageCursor.moveToFirst()) {
                    String from = messageCursor.getString(0);
                    Address[] organizer = Address.parse(from);
                    if (organizer != null && organizer.length > 0)
                        values.put("organizer_email", organizer[0].getAddress());
                    values.put("subject", messageCursor.getString(1));
                }
            } finally {
                messageCursor.close();
            }
        }
        return values;
    }

    @Override
    public ContentValues queryEvent(ContentResolver resolver,int recurrenceIndex) {
        ContentValues values = buildMessageValues(resolver,recurrenceIndex);
        // The mail values are filled first, so a non-empty organizer from the request below
        // overwrites the sender address.
        Cursor c = resolver.query(MeetingRequestsContract.CONTENT_URI, null, "message_id=" + messageId, null, null);
        if (c != null) {
            try {
                // A missing request row returns null and throws away the mail values, and finally
                // still closes the cursor. A null cursor instead returns the mail values alone.
                if (!c.moveToFirst()) {
                    return null;
                }
                int columnStartTime = c.getColumnIndex("start_time");
                int columnEndTime = c.getColumnIndex("end_time");
                int columnLocation = c.getColumnIndex("location");
                int columnEmail = c.getColumnIndex("organizer");
                int columnUID = c.getColumnIndex("global_obj_id");
                int allDay = c.getColumnIndex("all_day_event");
                int columntz = c.getColumnIndex("time_zone");
                String recurrenceid = c.getString(c.getColumnIndex("recurrence_id"));
                String timezone = c.getString(columntz);
                // An empty stored timezone falls back to the device default zone, named by
                // TimeZoneResolver.
                if (TextUtils.isEmpty(timezone)) {
                    TimeZoneResolver resolver2 = new TimeZoneResolver();
                    timezone = resolver2.resolveZoneName(TimeZone.getDefault());
                }
                // zoneInfo is stored before the time checks, so it stays set even when this call
                // then returns null.
                zoneInfo = new TimeZoneConverter2(timezone);
                String startRfc2445 = toRfc2445(c.getString(columnStartTime));
                String endRfc2445 = toRfc2445(c.getString(columnEndTime));
                // An empty or null start or end makes the whole query return null.
                if (startRfc2445 == null || endRfc2445 == null)
                    return null;
                String globalUid = c.getString(columnUID);
                // The stored global object id is Base64 text, and its decoded bytes produce the
                // uid.
                byte[] byteArray = org.apache.james.mime4j.codec.DecoderUtil.decodeBase64(globalUid);
                String uid = CalendarTimeFormatter.uidFromGlobalObjectId(byteArray);
                // A null recurrence id is stored as null, and an empty one also becomes null
                // through toRfc2445.
                values.put("recurrence_id", recurrenceid != null ? toRfc2445(recurrenceid) : recurrenceid);
                values.put("start_time", startRfc2445);
                values.put("end_time", endRfc2445);
                String location = c.getString(columnLocation);
                values.put("location", location == null ? "" : location);
                String organizer = c.getString(columnEmail);
                if (!TextUtils.isEmpty(organizer))
                    values.put("organizer_email", organizer);
                String rrule = RecurrenceHelper.getMeetingRrule(c);
                values.put("uid", uid);
                values.put("timezone", timezone);
                values.put("all_day_event", c.getInt(allDay));
                values.put("rrule", rrule);
            } finally {
                c.close();
            }
        }
        return values;
    }

    /**
     * Parses RFC 3339 text into the shared Time and formats it back in RFC 2445 form. Empty or
     * null input gives null without touching the Time.
     */
    private String toRfc2445(String rfc3339) {
        if (TextUtils.isEmpty(rfc3339))
            return null;
        time.parse3339(rfc3339);
        return time.format2445();
    }

    @Override
    public boolean shouldSendMail() {
        return true;
    }

    @Override
    public void updateEventStatus(int status) {
        return;
    }

    @Override
    public TimeZoneConverter2 getTimeZoneInfo() {
        return zoneInfo;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.MEETING_RESPONSE");
        return intent;
    }

    @Override
    public String queryAttendees(ContentResolver resolver) {
        // The mail sender's address wins. Only when it is empty is the request's organizer column
        // read, and a null cursor or missing row then gives null.
        String email = queryOrganizerEmail(resolver);
        if (TextUtils.isEmpty(email)) {
            Cursor c = resolver.query(MeetingRequestsContract.CONTENT_URI, new String[] {"organizer"}, "message_id="
                    + messageId, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
            email = null;
        }
        return email;
    }

    private String queryOrganizerEmail(ContentResolver resolver) {
        Cursor messageCursor = resolver.query(MailMessageQueries.contentUri, new String[] {"from_message"}, "_id=" + messageId, null,
                null);
        if (messageCursor != null) {
            try {
                if (messageCursor.moveToFirst()) {
                    String from = messageCursor.getString(0);
                    Address[] organizer = Address.parse(from);
                    if (organizer != null && organizer.length > 0)
                        return organizer[0].getAddress();
                }
            } finally {
                messageCursor.close();
            }
        }
        return null;
    }
}
