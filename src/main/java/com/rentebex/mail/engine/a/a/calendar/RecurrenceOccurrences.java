/*
 * Wraps the recurrence occurrence count as an integer property that accepts positive values only.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceOccurrences extends IntegerProperty
		implements CalendarProperty {

	private RecurrenceOccurrences(final int value) {
		super(value);
	}

	public static RecurrenceOccurrences fromString(final String value) {
		if (value != null) {
			try {
				final int num = Integer.parseInt(value);
				// For example, "10" gives a count of 10, while "0", "-1" and non-numeric text are
				// logged and give null. Null input returns null without a log line.
				if (num > 0) {
					return new RecurrenceOccurrences(num);
				}
			} catch (final NumberFormatException e) {
			}
			System.err.println("Invalid RecurrenceOccurrences: " + value);
		}
		return null;
	}

	public static RecurrenceOccurrences fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Recurrence_Occurrences";
	}

}
