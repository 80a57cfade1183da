/*
 * Wraps the recurrence interval as an integer property. The outgoing path checks and caps the
 * value by recurrence type. The incoming path accepts any integer.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceInterval extends IntegerProperty
		implements CalendarProperty {

	private RecurrenceInterval(final int value) {
		super(value);
	}

	public static RecurrenceInterval
	fromTypeAndString(final RecurrenceTypeProperty type, final String value) {
		if (value != null) {
			try {
				// Only positive values pass. The value is then capped per type: daily at 999,
				// weekly and both monthly kinds at 99, and both yearly kinds at 1. For example,
				// "150" with a weekly type gives 99 and "5" with a yearly type gives 1. Zero,
				// negatives, non-numeric text and a null or unmatched type all fall through, are
				// logged and return null.
				final int v = Integer.parseInt(value);
				if (v > 0) {
					if (type == RecurrenceTypeProperty.DAILY) {
						return new RecurrenceInterval(Math.min(v, 999));
					} else if (type == RecurrenceTypeProperty.WEEKLY
							|| type == RecurrenceTypeProperty.MONTHLY
							|| type == RecurrenceTypeProperty.MONTHLY_ON_NTH_DAY) {
						return new RecurrenceInterval(Math.min(v, 99));
					} else if (type == RecurrenceTypeProperty.YEARLY
							|| type == RecurrenceTypeProperty.YEARLY_ON_NTH_DAY) {
						return new RecurrenceInterval(Math.min(v, 1));
					}
				}
			} catch (final NumberFormatException e) {
			}
			System.err.println("Invalid RecurrenceInterval: " + value);
		}
		return null;
	}

	/**
	 * Accepts any integer, including 0 or negatives, with no cap. This is the path fromElement
	 * uses for received data.
	 */
	static RecurrenceInterval fromString(final String value) {
		if (value != null) {
			try {
				return new RecurrenceInterval(Integer.parseInt(value));
			} catch (final NumberFormatException e) {
				System.err.println("Invalid RecurrenceInterval: " + value);
			}
		}
		return null;
	}

	public static RecurrenceInterval fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Recurrence_Interval";
	}

}
