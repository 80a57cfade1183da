/*
 * Wraps the event start time text as a date property. Only null is rejected here, and any other
 * text is passed to DateProperty as given.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class StartTime extends DateProperty
		implements CalendarProperty {

	private StartTime(final String value) {
		super(value);
	}

	public static StartTime fromString(final String value) {
		return value != null ? new StartTime(value) : null;
	}

	public static StartTime fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "StartTime";
	}

}
