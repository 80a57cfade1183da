/*
 * Holds the subject text as a string element. Only null input gives null, so an empty element
 * yields an empty subject.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Subject extends StringElement implements CalendarProperty {

	private Subject(final String value) {
		super(value);
	}

	public static Subject fromString(final String value) {
		return value != null ? new Subject(value) : null;
	}

	public static Subject fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Subject";
	}

}
