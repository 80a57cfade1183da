/*
 * Holds the location text as a string element. Only null input is rejected, so an empty element
 * yields an empty location.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Location extends StringElement implements CalendarProperty {

	private Location(final String value) {
		super(value);
	}

	public static Location fromString(final String value) {
		return value != null ? new Location(value) : null;
	}

	public static Location fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Location";
	}

}
