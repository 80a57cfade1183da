/*
 * Builds an iCalendar text for a meeting request or cancellation from a stored event and hands it,
 * with recipient lists, subject and body, to a mail-sending service in the same package. A caller
 * constructs it with a context, event id, optional instance time and method, may call
 * setAttendees, and then calls send. send runs buildIcs first, which reads the event row, the
 * attendees (from the vector when set, otherwise from the attendee provider) and the time zone
 * rules, and fills toList, bccList, subject and body as side effects. send reads those fields only
 * after buildIcs returns, and sends nothing when it returns null.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.rentebex.mail.Address;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.helper.Duration;
import com.rentebex.mail.providers.helper.DurationParseException;
import com.rentebex.mail.providers.helper.RecurrenceHelper;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.ui.calendar.Attendee;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class MeetingRequest {

    /**
     * Row id in EasCalendars.calendars, matched as "_id=" in the main query.
     */
    private long eventId;
    /**
     * When non-empty, only one occurrence is described: it becomes DTSTART, DTEND is derived from
     * the stored duration, RECURRENCE-ID is written and RRULE is left out.
     */
    private String instanceTime;
    private Context context;
	/**
	 * Written as METHOD and into the MIME type; "CANCEL" also changes the subject prefix, STATUS
	 * and the DTSTART form.
	 */
	private String method;

    private String body;

    private String subject;
    /**
     * Comma-separated address lists; buildIcs fills each only while it is still empty.
     */
    private String toList;
    private String bccList;

    /**
     * Attendee objects; when non-null they replace the provider lookup entirely.
     */
    Vector attendees;

	public MeetingRequest(Context context, long eventId, String instanceTime, String method) {
		this.eventId = eventId;
        this.instanceTime = instanceTime;
		this.context = context;
		this.method = method;
	}

	/**
	 * Returns null when the event row is missing, when EasCalendars.isOne rejects its meeting
	 * status, or when no attendee qualifies, so no mail is sent in those cases.
	 */
	private String buildIcs()
	{
		TimeZoneConverter2 converter;
		ContentResolver contentResolver;

		contentResolver = context.getContentResolver();
		
		StringBuffer attendeeBuffer = new StringBuffer();
        StringBuffer toBuffer = new StringBuffer();
        StringBuffer bccBuffer = new StringBuffer();

        long id = eventId;
		Cursor calendarCursor = contentResolver.query(EasCalendars.calendars, null, "_id=" + eventId, null, null);
		try
		{
			// The finally block at the end closes this cursor on every return path.
			if (!calendarCursor.moveToFirst())   return null;

			int dtstartCol = calendarCursor.getColumnIndex("dtstart");
			int dtendCol = calendarCursor.getColumnIndex("dtend");
			int eventLocationCol = calendarCursor.getColumnIndex("eventLocation");
			int uidCol = calendarCursor.getColumnIndex("uid");
			int dtStampCol = calendarCursor.getColumnIndex("dt_stamp");
			int alldayCol = calendarCursor.getColumnIndex("allday");
			int timeZoneCol = calendarCursor.getColumnIndex("timezone");
			int titleCol = calendarCursor.getColumnIndex("title");
			int organizerEmailCol = calendarCursor.getColumnIndex("organizer_email");
			int organizerNameCol = calendarCursor.getColumnIndex("organizer_name");
            int dtstartMillisCol = calendarCursor.getColumnIndex("start_time_millis");
            int dtendMillisCol = calendarCursor.getColumnIndex("end_time_millis");
            int originalEventIdCol = calendarCursor.getColumnIndex("original_event_id");
			int descriptionCol = calendarCursor.getColumnIndex("description");
			int exruleCol = calendarCursor.getColumnIndex("exrule");
			int durationCol = calendarCursor.getColumnIndex("duration");
			int meetingStatusCol = calendarCursor.getColumnIndex("meeting_status");
			int busyStatusCol = calendarCursor.getColumnIndex("busy_status");
			int sensitivityCol = calendarCursor.getColumnIndex("sensitivity");
			
			int meetingStatus = calendarCursor.getInt(meetingStatusCol);

			String busyStatus = "";
			String intendedStatus = "";
			
			String dtstart, dtend, eventLocation, uid, dtStamp, description;
			String allDay;
            long startMillis, endMillis, originalEventId;
			String organizerEmail;
			String exrule;
			String duration;
			String organizerName;
			int sensitivity;
			
			// meeting_status is read before this check so the method can stop before reading any
			// other column.
			if (! EasCalendars.isOne(meetingStatus))  return null;

			dtstart = calendarCursor.getString(dtstartCol);
			dtend = calendarCursor.getString(dtendCol);
			eventLocation = calendarCursor.getString(eventLocationCol);
				
			uid = calendarCursor.getString(uidCol);
			dtStamp = calendarCursor.getString(dtStampCol);
				
			int nAllDay = calendarCursor.getInt(alldayCol);
			if (nAllDay == 1)
				allDay = "TRUE";
			else
				allDay = "FALSE";

            startMillis = calendarCursor.getLong(dtstartMillisCol);
            endMillis = calendarCursor.getLong(dtendMillisCol);

            originalEventId = calendarCursor.getLong(originalEventIdCol);

            organizerEmail = calendarCursor.getString(organizerEmailCol);

			description = calendarCursor.getString(descriptionCol);

			exrule = calendarCursor.getString(exruleCol);
			duration = calendarCursor.getString(durationCol);
	
			organizerName = calendarCursor.getString(organizerNameCol);
	
			sensitivity = calendarCursor.getInt(sensitivityCol);
			int status =  calendarCursor.getInt(busyStatusCol);
			
			// Mapping: 0 gives FREE for both; 1 gives TENTATIVE for both; 2 gives TENTATIVE and
			// BUSY; 3 gives TENTATIVE and OOF; any other value gives TENTATIVE with intendedStatus
			// left empty.
			switch (status) {
			case 0:
				busyStatus = intendedStatus = "FREE";
				break;
			case 1:
				busyStatus = "TENTATIVE";
				intendedStatus = "TENTATIVE";
				break;
			case 2:
				busyStatus = "TENTATIVE";
				intendedStatus = "BUSY";
				break;
			case 3:
				busyStatus = "TENTATIVE";
				intendedStatus = "OOF";
				break;

			default:
				busyStatus = "TENTATIVE";
				break;
			}

			// For a row that points to an original event, the UID is taken from that original row;
			// if it has no row, the row's own uid stays.
			if ( originalEventId != 0 )
			{
				Cursor originalEvent = null;
				try
				{
					originalEvent = contentResolver.query(EasCalendars.calendars, new String[] {"uid"}, "_id="+originalEventId, null, null);
					if (originalEvent.moveToFirst())
						uid = originalEvent.getString(0);
				}
				finally
				{
					if (null != originalEvent)
						originalEvent.close();

					originalEvent = null;
				}
			}
				
			String vtimezone = calendarCursor.getString(timeZoneCol);
			String title = calendarCursor.getString(titleCol);
			
		    // The converter, built from the stored timezone text, supplies the names, rule lines,
		    // start dates, bias and DST delta used in VTIMEZONE and the zone used by
		    // formatIcsTime.
		    converter = new TimeZoneConverter2(vtimezone);
			String vtStdName = converter.getStandardName();
			String vtDayName = converter.getDaylightName();
			String vtDayStart = converter.getDstStartRule();
			String vtStdStart = converter.getStandardStartRule();
			String vtStdStartDate = converter.getDstStartDate();
			String vtDayStartDate = converter.getStandardStartDate();
			int bias = converter.getBias();
			int vtDiff = converter.getDstDelta();
			String tzid = new String(vtStdName);
			// Read while the cursor is still open, since it is closed a few lines below.
			String rrule = RecurrenceHelper.getRrule(calendarCursor);

			// Null becomes "" and CRLF becomes LF, so later replace calls and concatenation need
			// no null checks.
			eventLocation = (eventLocation == null) ? "" : eventLocation.replace("\r\n", "\n");
			title = (title == null) ? "" : title.replace("\r\n", "\n");
			description = (description == null) ? "" : description.replace("\r\n", "\n");
			calendarCursor.close();
			// Set to null so the finally block does not close it a second time.
			calendarCursor = null;

			// With no organizer email on the row, the account's email_address is used when the
			// account query returns values.
			if ( null == organizerEmail
					|| organizerEmail.length() == 0 )
			{
				ContentValues accountValues = AccountQuery.getAccountValues(contentResolver, new String[] { "email_address" });

				if (accountValues != null)
					organizerEmail = accountValues.getAsString("email_address");
			}
			
			// Attendees of a row with an original event are looked up under the original event id.
			long forAttendeeEventId = id;
			if ( originalEventId != 0 )
				forAttendeeEventId = originalEventId;

			// Read attendees
			long attendeeCount = 0;
			if (attendees != null) {
				Attendee attendee;
				for (int i = 0; i < attendees.size(); i++) {
					attendee = (Attendee) attendees.get(i);
					// Attendees with an empty email, or whose email equals the organizer's
					// ignoring case, are left out of both the ATTENDEE lines and the recipient
					// lists.
					if (!TextUtils.isEmpty(attendee.email) &&
							(TextUtils.isEmpty(organizerEmail) || !organizerEmail.toLowerCase().equals(attendee.email.toLowerCase()))) {
						attendeeBuffer.append("ATTENDEE;");
						// Types 0 and 1 are required and go to toList, 2 is optional and goes to
						// bccList, any other type is a non-participant but still goes to toList.
						if (attendee.type == 1 || attendee.type == 0) {
							attendeeBuffer.append("ROLE=REQ-PARTICIPANT;");

                            appendAddress(toBuffer, attendee.name, attendee.email);

                        } else if (attendee.type == 2) {
							attendeeBuffer.append("ROLE=OPT-PARTICIPANT;");

                            appendAddress(bccBuffer, attendee.name, attendee.email);

						} else {

                            appendAddress(toBuffer, attendee.name, attendee.email);
							attendeeBuffer.append("ROLE=NON-PARTICIPANT;");
						}
						attendeeBuffer.append("PARTSTAT="
								+ ""
								+ "NEEDS-ACTION;RSVP=TRUE");
						// When name equals email no CN parameter is written.
						if (attendee.name.equals(attendee.email)) {
							attendeeBuffer.append(":" + "MAILTO:" + attendee.email);
						} else {
							attendeeBuffer.append(";CN=").append("\"").append(attendee.name).append("\"")
								.append(":MAILTO:" + attendee.email);
						}

						attendeeCount++;
						attendeeBuffer.append("\r\n");
					}
				}
				
				// A supplied vector with no qualifying attendee stops the build.
				if (attendeeCount == 0) return null;
			}
			else {
				Cursor attendeeCursor = null;
				try {
					attendeeCursor = contentResolver.query(EasAttendees.attendees, null, "event_id"
							+ "=" + forAttendeeEventId, null, null);
					if (attendeeCursor == null) return null;
					
					if (!attendeeCursor.moveToFirst())  return null;
					
					do {
						int nameColumn = attendeeCursor.getColumnIndex("name");
						int emailColumn = attendeeCursor.getColumnIndex("email");
						int relColumn = attendeeCursor.getColumnIndex("type");

						String name = attendeeCursor.getString(nameColumn);
						String email = attendeeCursor.getString(emailColumn);
						long forRel = attendeeCursor.getLong(relColumn);
						
						// Type 3 rows are skipped entirely, as are rows whose email Address.parse
						// turns into nothing.
						if (forRel == 3) continue;
						Address[] forAddress = Address.parse(email);

						if (forAddress == null || forAddress.length == 0)
							continue;

						// An empty name becomes the email, which makes the CN check below write a
						// plain MAILTO line.
						if (TextUtils.isEmpty(name))
							name = email;

						if (!TextUtils.isEmpty(email)
								&& (TextUtils.isEmpty(organizerEmail) || !organizerEmail.toLowerCase().equals(
										email.toLowerCase()))) {
							attendeeBuffer.append("ATTENDEE;");
							if (forRel == 1 || forRel == 0) {
								attendeeBuffer.append("ROLE=REQ-PARTICIPANT;");

								appendAddress(toBuffer, name, email);

							} else if (forRel == 2) {
								attendeeBuffer.append("ROLE=OPT-PARTICIPANT;");

                                appendAddress(bccBuffer, name, email);
							} else {

								appendAddress(toBuffer, name, email);
                                attendeeBuffer.append("ROLE=NON-PARTICIPANT;");
							}
							attendeeBuffer.append("PARTSTAT=" + "NEEDS-ACTION;RSVP=TRUE");
							if (name.equals(email)) {
								attendeeBuffer.append(":" + "MAILTO:" + email);
							} else {
								attendeeBuffer.append(";CN=").append("\"").append(name).append("\"")
										.append(":MAILTO:" + email);
							}

							attendeeCount++;
							attendeeBuffer.append("\r\n");
						}

					} while (attendeeCursor.moveToNext());

					// Rows were found, but none qualified, so nothing is built.
					if (attendeeCount == 0) return null;
				}
				finally {
					if (attendeeCursor != null) {
						attendeeCursor.close();
					}
				}
			}

			setBody(description);
            setSubject(title);
			
			// A value already in the field is kept; only an empty one takes the collected
			// addresses.
			if (TextUtils.isEmpty(toList))
                toList = toBuffer.toString();

            if (TextUtils.isEmpty(bccList))
                bccList = bccBuffer.toString();

            boolean isCancel = "CANCEL".equals(method);
			// Standard offset from the bias in minutes; for example, bias -300 gives "-0500".
			String forumu1 = formatUtcOffset(bias >= 0, bias);
			String reformt2;

			// Daylight offset is bias plus DST delta, with the sign still taken from bias; -300
			// plus 60 gives "-0400".
			if ( vtDiff == 0 )
				reformt2 = forumu1;
			else
				reformt2 = formatUtcOffset(bias >= 0, bias + vtDiff);

			// With no standard name, both names are built from the offsets, e.g. "GMT
			// -0500(Standard) / GMT -0400 (Daylight)" for the example above.
			if ( TextUtils.isEmpty(vtStdName) )
			{
				tzid = "GMT " + forumu1 + "(Standard) / GMT " + reformt2 + " (Daylight)" ;
				vtStdName = "GMT " + forumu1 + "(Standard)" ;
			}
			
			if ( TextUtils.isEmpty(vtDayName) )
				vtDayName = "GMT " + reformt2 + " (Daylight)";
			
			StringBuffer buff = new StringBuffer();
			buff.append("BEGIN:" + "VCALENDAR\r\n");
			buff.append("PRODID:-//Example Corp.//Mailer//EN\r\n");
			buff.append("METHOD:" + method + "\r\n");
			buff.append("VERSION:2.0\r\n");
			buff.append("CALSCALE:GREGORIAN\r\n");

            buff.append("BEGIN:VTIMEZONE\r\n");
			buff.append("TZID:" + tzid + "\r\n");
			buff.append("BEGIN:STANDARD\r\n");
			
			buff.append("TZOFFSETTO:" + forumu1 + "\r\n");
			buff.append("TZOFFSETFROM:" + reformt2 + "\r\n");
			buff.append("TZNAME:" + vtStdName + "\r\n");
			buff.append("DTSTART:" + vtStdStartDate + "\r\n");
			if (vtDayStart != null) {
				buff.append(vtDayStart + "\r\n");
			}
			buff.append("END:STANDARD\r\n");

			// A DAYLIGHT block is written only when the converter reports a nonzero DST delta.
			if (vtDiff != 0) {
				buff.append("BEGIN:DAYLIGHT\r\n");
				buff.append("TZOFFSETTO:" + reformt2 + "\r\n");
				buff.append("TZOFFSETFROM:" + forumu1 + "\r\n");
				
				if (vtDayStart != null) {
					buff.append(vtStdStart + "\r\n");
				}
				
				buff.append("DTSTART:" + vtDayStartDate + "\r\n");
				buff.append("TZNAME:" + vtDayName + "\r\n");
				buff.append("END:DAYLIGHT\r\n");
			}

			buff.append("END:VTIMEZONE\r\n");
			Time now = new Time();
			now.setToNow();
			now.switchTimezone(Time.TIMEZONE_UTC);
			// Captured now for LAST-MODIFIED, because the same Time object is reused below to
			// parse the instance time.
			String local = now.format2445();

			// For one instance, the end is the instance start plus the parsed duration, e.g. a
			// one-hour duration moves 10:00 to 11:00; if the duration fails to parse, the stored
			// dtend is kept.
			if (!TextUtils.isEmpty(this.instanceTime)) {
				dtstart = instanceTime;
				now.parse(dtstart);
				long milli = now.toMillis(true);
				Duration sss = new Duration();
				try {
					sss.parse(duration);
					long esk = sss.addTo(milli);
					now.set(esk);
					dtend = now.format2445();
				}
				catch (DurationParseException e) {
					e.printStackTrace();
				}
			}

			buff.append("BEGIN:VEVENT\r\n");

			TimeZone zone = converter.getTimeZone();
			String fromstr = formatIcsTime(zone, dtstart);
			String tostr = formatIcsTime(zone, dtend);

			// Times carry the TZID parameter except when a single instance is cancelled, which
			// writes them bare; both forms are rendered in the converter's zone.
			if ( TextUtils.isEmpty(this.instanceTime) || !isCancel ) {
				buff.append("DTSTART;TZID=\"" + tzid + "\":" + fromstr + "\r\n");
				buff.append("DTEND;TZID=\"" + tzid + "\":" + tostr + "\r\n");
			}
			else {
				buff.append("DTSTART:" + fromstr + "\r\n");
				buff.append("DTEND:" + tostr + "\r\n");
			}

			buff.append("DTSTAMP:" + dtStamp+ "\r\n");

			if ( !TextUtils.isEmpty(this.instanceTime) ) {
				buff.append("RECURRENCE-ID:" + formatIcsTime(zone, this.instanceTime) + "\r\n");
			}
			else if ( !TextUtils.isEmpty(rrule) ) {
				buff.append("RRULE:" + rrule + "\r\n");
				if ( !TextUtils.isEmpty(exrule) )
				{
					// The value is exrule with its final character removed.
					buff.append("EXDATE:" 
							+ exrule.substring(0, exrule.length()-1)
							+ "\r\n");
				}
			}

			// CR becomes LF and each LF becomes a literal backslash-n, so "A\rB" is written as
			// "A\nB" on one line.
			buff.append("SUMMARY:" + title.replace("\r", "\n").replace("\n", "\\n") + "\r\n");

			if (!TextUtils.isEmpty(organizerName)) {
				buff.append("ORGANIZER;CN=\"" + organizerName
						+ "\":MAILTO:" + organizerEmail + "\r\n");
			} else {
				buff.append("ORGANIZER:MAILTO:" + organizerEmail + "\r\n");
			}
			buff.append("UID:" + uid + "\r\n");


            int flags = DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE;

            // All-day events show only the date and are formatted in UTC.
            if (allDay.equals("TRUE"))
                flags = DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE;

            if (DateFormat.is24HourFormat(context)) {
                flags |= DateUtils.FORMAT_24HOUR;
            }

            String rangeString = DateUtils.formatDateRange(context, startMillis, endMillis, flags);
            String eventDescription = description.replace("\r\n", "\n");
            // This replaces the plain description set earlier, so the body holds a When/Where
            // header above the description.
            String extraHeader = "When: " + rangeString + " ("
                    + TimeZone.getDefault().getID() + ")\n" + "Where: " + eventLocation + "\n"
                    + "*~*~*~*~*~*~*~*~*~*\n\n" + eventDescription;
            setBody(extraHeader);

            buff.append(attendeeBuffer.toString());

            buff.append("LOCATION:" + eventLocation.replace("\r", "\n").replace("\n", "\\n") + "\r\n");
            buff.append("PRIORITY:" + "5\r\n");
            buff.append("SEQUENCE:0" + "\r\n");
            // Sensitivity 0 writes an empty CLASS; values outside 0 to 3 write no CLASS line.
            switch (sensitivity) {
            case 0:
                buff.append("CLASS:\r\n");
                break;
            case 1:
                buff.append("CLASS:PERSONAL\r\n");
                break;
            case 2:
                buff.append("CLASS:PRIVATE\r\n");
                break;
            case 3:
                buff.append("CLASS:CONFIDENTIAL\r\n");
                break;

            default:
                break;
            }

            buff.append("LAST-MODIFIED:" + local + "\r\n");
            buff.append("TRANSP:" + "OPAQUE\r\n");


            if ("CANCEL".equals(method))
                buff.append("STATUS:" + "CANCELLED\r\n");
            else
                buff.append("STATUS:" + "CONFIRMED\r\n");

            buff.append("X-MICROSOFT-CDO-BUSYSTATUS:" + busyStatus + "\r\n");
            buff.append("X-MICROSOFT-CDO-INTENDEDSTATUS:" + intendedStatus + "\r\n");
            buff.append("X-MICROSOFT-CDO-ALLDAYEVENT:" + allDay + "\r\n");
            buff.append("X-MICROSOFT-CDO-IMPORTANCE:1\r\n");
            buff.append("END:VEVENT\r\n");
            buff.append("END:VCALENDAR\r\n");

			return buff.toString();
		}
		finally
		{
			if (null != calendarCursor)
			{
				calendarCursor.close();
				calendarCursor = null;
			}
		}
	}

	/**
	 * Parses datetime with Time, converts it to millis, then prints the wall-clock fields in zone
	 * as yyyyMMddTHHmmss; Calendar.MONTH counts from 0, so July (6) prints as "07".
	 */
	private static String formatIcsTime(TimeZone zone, String datetime)
	{
		Time time = new Time();
		time.parse(datetime);

		Calendar calendar = Calendar.getInstance(zone);
		calendar.setTimeInMillis(time.toMillis(true));

		return String.format(Locale.ENGLISH, "%04d%02d%02dT%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
	}

    /**
     * Appends "name <email>" when that string parses to at least one Address, otherwise the bare
     * email; every entry ends with a comma, so a filled list ends with one too.
     */
    private void appendAddress(StringBuffer buffer, String name, String email)
    {
        Address[] forAddress = Address.parse(name+" <"+email+">");

        if ( forAddress == null )
        {
            buffer.append(email);
            buffer.append(",");
        }
        else if ( forAddress.length == 0 )
        {
            buffer.append(email);
            buffer.append(",");
        }
        else
        {
            buffer.append(name+" <"+email+">");
            buffer.append(",");
        }
    }

	/**
	 * Offset is in minutes and its sign is given separately because the magnitude is taken with
	 * abs; 330 with positive true gives "+0530", and 0 gives "+0000" whatever the flag.
	 */
	private String formatUtcOffset(boolean positive, int offset) {
		//-0700
		if ( offset == 0 ) {
			return "+0000";
		}
		else {
			offset = Math.abs(offset);
			int hour = offset / 60;
			int min = offset - hour * 60;
			return String.format(Locale.ENGLISH, "%s%02d%02d", positive ? "+" : "-", hour, min);
		}
	}

    /**
     * Null becomes ""; with method "CANCEL", "Canceled:" is prefixed, e.g. "Review" becomes
     * "Canceled:Review".
     */
    public void setSubject(String subject)
    {
        if (subject == null)
            subject = "";

        if ("CANCEL".equals(method))
            this.subject = "Canceled:" + subject;
        else
            this.subject = subject;
    }

    /**
     * Null becomes "" so the intent never carries a null text extra.
     */
    public void setBody(String body)
    {
        if (body == null)
            body = "";

        this.body = body;
    }

	/**
	 * The service intent is addressed to this app's own package and carries the calendar text as
	 * InlineMetaData alongside the mail fields.
	 */
	public void send() {
		String ics = buildIcs();

		if (ics != null) {
            Intent i = new Intent("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL");
            i.setPackage(context.getPackageName());
            i.putExtra(Intent.EXTRA_EMAIL, toList);
            i.putExtra(Intent.EXTRA_BCC, bccList);
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, body);
            i.putExtra("InlineMetaData", ics);
            i.putExtra("MimeType", "text/calendar; charset=\"utf-8\"; METHOD=" + method);
            i.putExtra("MailActionType", "com.rentebex.mail.intent.action.SAVE_NORMAL_MAIL");
            context.startService(i);
		}
	}

	public void setAttendees(Vector attendees) {
		this.attendees = attendees;
	}
}
