/*
 * Wraps the DTStamp timestamp text as a date property. Its public constructor allows direct
 * creation.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class DTStamp extends DateProperty implements CalendarProperty {

	public DTStamp(final String value) {
		super(value);
	}

	public static DTStamp fromString(final String value) {
		// Only null is rejected here. Any other text, even empty, goes to DateProperty unchecked
		// by this class.
		return value != null ? new DTStamp(value) : null;
	}

	public static DTStamp fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "DTStamp";
	}

}
