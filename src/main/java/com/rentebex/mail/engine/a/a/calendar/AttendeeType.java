/*
 * Maps the numeric attendee type codes 1 to 3 onto three shared instances. It also keeps the
 * element out of output for protocol versions older than V12_0.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AttendeeType
		extends EnumProperty implements CalendarProperty {

	public final static AttendeeType REQUIRED = new AttendeeType(1, "Required");
	public final static AttendeeType OPTIONAL = new AttendeeType(2, "Optional");
	public final static AttendeeType RESOURCE = new AttendeeType(3, "Resource");

	private AttendeeType(final int value, final String valueName) {
		super(value, valueName);
	}

	/**
	 * Returns the shared constants, so results can be compared by identity. A null value also
	 * lands in the catch, because Integer.parseInt throws NumberFormatException for null. Null,
	 * non-numeric text and out-of-range numbers such as "4" are all logged and give null.
	 */
	public static AttendeeType fromString(final String value) {
		try {
			switch (Integer.parseInt(value)) {
			case 1:
				return REQUIRED;
			case 2:
				return OPTIONAL;
			case 3:
				return RESOURCE;
			}
		} catch (final NumberFormatException e) {
		}
		System.err.println("Unknown AttendeeType: " + value);
		return null;
	}

	public static AttendeeType fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public StringBuffer appendTo(final StringBuffer buf, final Namespace contextNamespace, final Namespace[] existingNamespaces, final ProtocolVersion version, final ElementContext context) {
		// For versions below V12_0, the buffer is returned untouched, so the attendee is sent
		// without a type.
		return version.compareTo(ProtocolVersion.V12_0) >= 0
		? super.appendTo(buf, contextNamespace, existingNamespaces, version, context)
				: buf;
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Attendee_Type";
	}

}
