/*
 * Wraps the calendar AllDayEvent flag as a boolean property. Text is read as an integer, and any
 * nonzero value means true.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllDayEvent
		extends BooleanProperty
		implements CalendarProperty {

	private AllDayEvent(final boolean value) {
		super(value);
	}

	public static AllDayEvent fromString(final String value) {
		if (value != null) {
			try {
				// For example, "1" gives true, "0" gives false and "-3" gives true. Text that is
				// not an integer is logged and gives null.
				return new AllDayEvent(Integer.valueOf(value) != 0);
			} catch (final NumberFormatException e) {
				System.err.println("Invalid AllDayEvent: " + value);
			}
		}
		return null;
	}

	public static AllDayEvent fromElement(final Element element) {
		// An element with no children yields "", which fails to parse, so an empty element gives
		// null.
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "AllDayEvent";
	}

}
