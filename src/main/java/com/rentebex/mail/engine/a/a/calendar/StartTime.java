package com.rentebex.mail.engine.a.a.calendar;

import org.b.b.b;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Start time of the event; the value string is passed unchanged to DateProperty.
 */
public final class StartTime extends DateProperty
		implements CalendarProperty {

	private StartTime(final String value) {
		super(value);
	}

	public static StartTime fromString(final String value) {
		// Only null gives null; an empty element passes "" to the DateProperty constructor.
		return value != null ? new StartTime(value) : null;
	}

	public static StartTime fromElement(final b element) {
		return fromString((element.e() > 0) ? (String) element.f(0) : "");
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
