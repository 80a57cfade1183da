/*
 * Models one calendar attendee: a name, an email, and an optional status and type, each kept as a
 * public field and registered as a child element. Outgoing attendees come from fromNameAndEmail,
 * which requires a name and an email. Received attendees come from fromElement, which takes
 * whatever children are present.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Attendee extends ComplexElement implements CalendarProperty {

	public final AttendeeName name;
	public final AttendeeEmailProperty email;
	public final AttendeeStatus status;
	public final AttendeeType type;

	/**
	 * Children are registered email first, then name, status and type, which is not the parameter
	 * order. Null arguments are passed to addChild unchanged, as fromNameAndEmail does for status
	 * and type.
	 */
	private Attendee(final AttendeeName name,
			final AttendeeEmailProperty email,
			final AttendeeStatus status,
			final AttendeeType type) {
		this.email = email;
		addChild(email);
		this.name = name;
		addChild(name);
		this.status = status;
		addChild(status);
		this.type = type;
		addChild(type);
	}

	/**
	 * Both the parsed name and the parsed email must be non-null. If either fails, the raw inputs
	 * are logged and null is returned rather than a partial attendee.
	 */
	public static Attendee fromNameAndEmail(final String name,
			final String email) {
		Attendee result = null;
		final AttendeeName attendeeName = AttendeeName.parse(name);
		final AttendeeEmailProperty attendeeEmail = AttendeeEmailProperty.fromString(email);
		if (attendeeName == null || attendeeEmail == null) {
			System.err.println(String.format("Required: AttendeeName[%s], AttendeeEmail[%s]", name, email));
		} else {
			result = new Attendee(attendeeName, attendeeEmail, null, null);
		}
		return result;
	}

	/**
	 * Does no validation: any child that is absent stays null, unrecognised names are ignored, and
	 * if a name repeats, the last one wins.
	 */
	static Attendee fromElement(final Element element) {
		String nodeName;

		AttendeeEmailProperty emailProperty = null;
		AttendeeType typeProperty = null;
		AttendeeName nameProperty = null;
		AttendeeStatus statusProperty = null;
		final int childCount = element.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			final Element child = (Element)element.getChild(i);
			nodeName = child.getName();
			if (nodeName.equals("Attendee_Name")) {
				nameProperty = AttendeeName.fromElement(child);
			} else if (nodeName.equals("Attendee_Email")) {
				emailProperty = AttendeeEmailProperty.fromNode(child);
			} else if (nodeName.equals("Attendee_Status")) {
				statusProperty = AttendeeStatus.fromElement(child);
			} else if (nodeName.equals("Attendee_Type")) {
				typeProperty = AttendeeType.fromElement(child);
			}

		}
		return new Attendee(nameProperty, emailProperty, statusProperty, typeProperty);
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Attendee";
	}

}
