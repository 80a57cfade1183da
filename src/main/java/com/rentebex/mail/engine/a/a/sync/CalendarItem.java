/*
 * Holds one calendar item's properties as public fields, each wrapped in its own property type.
 * There are two ways to build one. create, and createCompact which forwards to it, parses raw
 * strings through each property's own parser and refuses the item when any of six required values
 * fails. fromNode walks the children of a parsed XML element and fills whichever fields it
 * recognizes. The two paths fill different subsets: only fromNode sets the attachment,
 * body-preference, native-body-type and body-truncated fields, and only create enforces the
 * required set.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.a.a.calendar.AllDayEvent;
import com.rentebex.mail.engine.a.a.calendar.AppointmentReplyTime;
import com.rentebex.mail.engine.a.a.calendar.Attendees;
import com.rentebex.mail.engine.a.a.calendar.Body;
import com.rentebex.mail.engine.a.a.calendar.BodyTruncated;
import com.rentebex.mail.engine.a.a.calendar.BusyStatus;
import com.rentebex.mail.engine.a.a.calendar.Categories;
import com.rentebex.mail.engine.a.a.calendar.DTStamp;
import com.rentebex.mail.engine.a.a.calendar.DisallowNewTimeProposal;
import com.rentebex.mail.engine.a.a.calendar.EndTime;
import com.rentebex.mail.engine.a.a.calendar.Exceptions;
import com.rentebex.mail.engine.a.a.calendar.Location;
import com.rentebex.mail.engine.a.a.calendar.MeetingStatus;
import com.rentebex.mail.engine.a.a.calendar.OnlineMeetingConfLink;
import com.rentebex.mail.engine.a.a.calendar.OnlineMeetingExternalLink;
import com.rentebex.mail.engine.a.a.calendar.OrganizerEmail;
import com.rentebex.mail.engine.a.a.calendar.OrganizerNameProperty;
import com.rentebex.mail.engine.a.a.calendar.Recurrence;
import com.rentebex.mail.engine.a.a.calendar.ReminderMinsBefore;
import com.rentebex.mail.engine.a.a.calendar.ResponseRequestedProperty;
import com.rentebex.mail.engine.a.a.calendar.ResponseTypeProperty;
import com.rentebex.mail.engine.a.a.calendar.Sensitivity;
import com.rentebex.mail.engine.a.a.calendar.StartTime;
import com.rentebex.mail.engine.a.a.calendar.Subject;
import com.rentebex.mail.engine.a.a.calendar.TimeZoneProperty;
import com.rentebex.mail.engine.a.a.calendar.UID;

public class CalendarItem {
	/**
	 * Leaves every field null; fromNode then assigns fields one child at a time.
	 */
	private CalendarItem() {
	}

	/**
	 * Copies each argument straight into its field with no checks. bodyContent, bodyPreference and
	 * nativeBodyType are not parameters, so items built here keep them null.
	 */
	private CalendarItem(AllDayEvent ade, Attendees a, Body b, BodyTruncated bt,
			BusyStatus bs, Categories c, DTStamp dts, EndTime et,
			Exceptions e, Location l, MeetingStatus ms, OrganizerEmail oe,
			OrganizerNameProperty on, Recurrence r, ReminderMinsBefore rmb,
			Sensitivity s, StartTime st, Subject sbj, TimeZoneProperty tz,
			UID uid, ResponseRequestedProperty rr,
			AppointmentReplyTime art, ResponseTypeProperty rt,
			DisallowNewTimeProposal dntp,
			OnlineMeetingConfLink omcl,
			OnlineMeetingExternalLink omel) {
		this.allDayEvent = ade;
		this.attendees = a;
		this.body = b;
		this.bodyTruncated = bt;
		this.busyStatus = bs;
		this.categories = c;
		this.dtStamp = dts;
		this.endTime = et;
		this.exceptions = e;
		this.location = l;
		this.meetingStatus = ms;
		this.organizerEmail = oe;
		this.organizerName = on;
		this.recurrence = r;
		this.reminderMinsBefore = rmb;
		this.sensitivity = s;
		this.startTime = st;
		this.subject = sbj;
		this.timeZone = tz;
		this.uid = uid;
		this.responseRequested = rr;
		this.appointmentReplyTime = art;
		this.responseType = rt;
		this.disallowNewTimeProposal = dntp;
		this.onlineMeetingConfLink = omcl;
		this.onlineMeetingExternalLink = omel;
	}

	// Required!
	public BusyStatus busyStatus;
	public DTStamp dtStamp;
	public EndTime endTime;
	public Sensitivity sensitivity;
	public StartTime startTime;
	public TimeZoneProperty timeZone;

	// Optional!
	public AttachmentsElement bodyContent;
	public BodyElement bodyPreference;
	public NativeBodyType nativeBodyType;
	public AllDayEvent allDayEvent;
	public Attendees attendees;
	public Body body;
	/**
	 * create always passes null here, so a value appears only when fromNode meets a BodyTruncated
	 * child.
	 */
	public BodyTruncated bodyTruncated;
	public Categories categories;
	public Exceptions exceptions;
	public Location location;
	public MeetingStatus meetingStatus;
	public OrganizerEmail organizerEmail;
	public OrganizerNameProperty organizerName;
	public Recurrence recurrence;
	public ReminderMinsBefore reminderMinsBefore;
	public Subject subject;
	public UID uid;
	
	/**
	 * When the item comes from createCompact, these fields hold whatever their parsers return for
	 * a null input.
	 */
	public ResponseRequestedProperty responseRequested;
	public AppointmentReplyTime appointmentReplyTime;
	public ResponseTypeProperty responseType;
	public DisallowNewTimeProposal disallowNewTimeProposal;
	public OnlineMeetingConfLink onlineMeetingConfLink;
	public OnlineMeetingExternalLink onlineMeetingExternalLink;

	/**
	 * Same as create but without the reply, proposal and online-meeting inputs, for which it
	 * passes null. The required-field check still applies, so the result can be null.
	 */
	public static CalendarItem createCompact(
			String allDayEvent, Attendees attendees, String body,
			String busyStatus, Categories categories, String dtstamp,
			String endTime, Exceptions exceptions, String location,
			String meetingStatus, String organizerEmail, String organizerName,
			Recurrence recurrence, String reminderMinsBefore, String sensitivity,
			String startTime, String subject, String timeZone, String uid)
	{
		return create(allDayEvent, attendees, body, busyStatus, categories,
				dtstamp, endTime, exceptions, location, meetingStatus, organizerEmail,
				organizerName, recurrence, reminderMinsBefore, sensitivity, startTime,
				subject, timeZone, uid, null, null, null, null, null, null);
	}
	
	/**
	 * Parses each string with the matching property type's fromString or parse method. Attendees,
	 * Categories, Exceptions and Recurrence arrive already built and are stored as given.
	 */
	public static CalendarItem create(
			String allDayEvent, Attendees attendees, String body,
			String busyStatus, Categories categories, String dtstamp,
			String endTime, Exceptions exceptions, String location,
			String meetingStatus, String organizerEmail, String organizerName,
			Recurrence recurrence, String reminderMinsBefore, String sensitivity,
			String startTime, String subject, String timeZone, String uid,
			String responseRequested, String responseRequestedTime,
			String responseType, String disallowProposals,
			String onlineMeetingConfLink, String onlineMeetingExternalLink) {
		AllDayEvent ade = AllDayEvent.fromString(allDayEvent);
		Body b = Body.fromString(body);
		BusyStatus bs = BusyStatus.parse(busyStatus);
		DTStamp dts = DTStamp.fromString(dtstamp);
		EndTime et = EndTime.parse(endTime);
		Location loc = Location.fromString(location);
		MeetingStatus ms = MeetingStatus
				.parse(meetingStatus);
		OrganizerEmail oe = OrganizerEmail
				.parse(organizerEmail);
		OrganizerNameProperty on = OrganizerNameProperty.fromString(organizerName);
		ReminderMinsBefore rmb = ReminderMinsBefore.fromString(reminderMinsBefore);
		Sensitivity s = Sensitivity.fromString(sensitivity);
		StartTime st = StartTime.fromString(startTime);
		Subject sbj = Subject.fromString(subject);
		TimeZoneProperty tz = TimeZoneProperty.fromString(timeZone);
		UID uid2 = UID.parse(uid);
		ResponseRequestedProperty rr
			= ResponseRequestedProperty.fromString(responseRequested);
		// The responseRequestedTime input becomes the appointmentReplyTime field, so the parameter
		// and field names differ.
		AppointmentReplyTime art = AppointmentReplyTime.parse(responseRequestedTime);
		ResponseTypeProperty rt = ResponseTypeProperty.fromString(responseType);
		DisallowNewTimeProposal dntp
			= DisallowNewTimeProposal.fromString(disallowProposals);
		OnlineMeetingConfLink omcl = OnlineMeetingConfLink.parse(onlineMeetingConfLink);
		OnlineMeetingExternalLink omel
			= OnlineMeetingExternalLink.fromString(onlineMeetingExternalLink);

		// Only the six fields marked required are checked; a null optional value such as subject
		// or location is stored as is. Example: if EndTime.parse turns a bad endTime string into
		// null, the whole item is null even when every other value parsed.
		if (bs == null || dts == null || et == null || s == null
				|| st == null || tz == null) {
			// Prints the raw input strings, not the parsed values, so the one that failed can be
			// spotted in the log.
			System.err
					.println("Required: BusyStatus[" + busyStatus + "], DtStamp["
							+ dtstamp + "], EndTime[" + endTime + "], Sensitivity["
							+ sensitivity + "], StartTime[" + startTime + "], Timezone["
							+ timeZone + "]");
			// Callers must handle null here; no exception is thrown.
			return null;
		}
		// The fourth argument is bodyTruncated, which this path never fills.
		return new CalendarItem(ade, attendees, b, null, bs, categories, dts,
				et, exceptions, loc, ms, oe, on, recurrence, rmb, s, st, sbj, tz,
				uid2, rr, art, rt, dntp, omcl, omel);
	}

	/**
	 * Unlike create, this checks no required field, so the item can have a null busyStatus or
	 * startTime when the element lacks those children. Every child of node must be an element,
	 * because each one is cast to Element.
	 */
	public static CalendarItem fromNode(org.kxml2.kdom.Element node) {
		CalendarItem ci = new CalendarItem();

		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			org.kxml2.kdom.Element x = (org.kxml2.kdom.Element) node.getChild(i);
			String name = x.getName();

		    // The attachment and body-preference tests run before any name match. A child accepted
		    // by the BodyElement test goes to bodyPreference and never reaches the plain "Body"
		    // branch below. Children that match no branch are skipped silently, and a repeated
		    // child name overwrites the earlier value.
		    if (AttachmentsElement.isAttachmentsNode(x))
		        ci.bodyContent = AttachmentsElement.fromNode(x);
		    else
			if (BodyElement.isBodyNode(x))
				ci.bodyPreference = BodyElement.fromNode(x);
			else
			if (name.equals("NativeBodyType"))
				ci.nativeBodyType = NativeBodyType.parse(x);
			else
			if (name.equals("AllDayEvent"))
				ci.allDayEvent = AllDayEvent.fromElement(x);
			else if (name.equals("Attendees"))
				ci.attendees = Attendees.fromElement(x);
			else if (name.equals("Body"))
				ci.body = Body.fromElement(x);
			else if (name.equals("BodyTruncated"))
				ci.bodyTruncated = BodyTruncated.fromElement(x);
			else if (name.equals("BusyStatus"))
				ci.busyStatus = BusyStatus.fromElement(x);
			else if (name.equals("Categories"))
				ci.categories = Categories.fromElement(x);
			else if (name.equals("DTStamp"))
				ci.dtStamp = DTStamp.fromElement(x);
			else if (name.equals("EndTime"))
				ci.endTime = EndTime.fromElement(x);
			else if (name.equals("Exceptions"))
				ci.exceptions = Exceptions.fromElement(x);
			else if (name.equals("Location"))
				ci.location = Location.fromElement(x);
			else if (name.equals("MeetingStatus"))
				ci.meetingStatus 
					= MeetingStatus.fromElement(x);
			else if (name.equals("Organizer_Email"))
				ci.organizerEmail = OrganizerEmail.fromElement(x);
			else if (name.equals("Organizer_Name"))
				ci.organizerName = OrganizerNameProperty.fromNode(x);
			else if (name.equals("Recurrence"))
				ci.recurrence = Recurrence.fromElement(x);
			else if (name.equals("Reminder_MinsBefore"))
				ci.reminderMinsBefore = ReminderMinsBefore.fromElement(x);
			else if (name.equals("Sensitivity"))
				ci.sensitivity = Sensitivity.fromElement(x);
			else if (name.equals("StartTime"))
				ci.startTime = StartTime.fromElement(x);
			else if (name.equals("Subject"))
				ci.subject = Subject.fromElement(x);
			else if (name.equals("TimeZone"))
				ci.timeZone = TimeZoneProperty.fromNode(x);
			else if (name.equals("UID"))
				ci.uid = UID.fromElement(x);
			else if (name.equals("ResponseRequested"))
				ci.responseRequested = ResponseRequestedProperty.fromNode(x);
			else if (name.equals("AppointmentReplyTime"))
				ci.appointmentReplyTime = AppointmentReplyTime.fromElement(x);
			else if (name.equals("ResponseType"))
				ci.responseType = ResponseTypeProperty.fromNode(x);
			else if (name.equals("DisallowNewTimeProposal"))
				ci.disallowNewTimeProposal = DisallowNewTimeProposal.fromElement(x);
			else if (name.equals("OnlineMeetingConfLink"))
				ci.onlineMeetingConfLink = OnlineMeetingConfLink.fromElement(x);
			else if (name.equals("OnlineMeetingExternalLink"))
				ci.onlineMeetingExternalLink = OnlineMeetingExternalLink.fromElement(x);
		}

		// Returned even when no child matched, in which case every field is null.
		return ci;
	}
}
