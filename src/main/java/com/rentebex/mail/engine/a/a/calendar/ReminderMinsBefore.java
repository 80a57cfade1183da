/*
 * Wraps the reminder lead time in minutes as an integer property. Any integer is accepted, with no
 * range check.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;

public final
class ReminderMinsBefore extends IntegerProperty implements CalendarProperty {

	private ReminderMinsBefore(final int value) {
		super(value);
	}

	public static ReminderMinsBefore fromString(final String value) {
		if (value != null) {
			try {
				// Negative or zero minutes pass unchanged. Only null, which is silent, and
				// unparsable text, which is logged, give null.
				return new ReminderMinsBefore(Integer.parseInt(value));
			} catch (final NumberFormatException e) {
				System.err.println("Invalid Reminder: " + value);
			}
		}
		return null;
	}

	public static ReminderMinsBefore fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public com.rentebex.mail.engine.activesync.element.Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Reminder_MinsBefore";
	}
}
