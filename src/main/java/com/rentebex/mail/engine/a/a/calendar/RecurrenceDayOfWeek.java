package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Day-of-week bit mask where each day is one bit and several days can be combined.
 */
public final class RecurrenceDayOfWeek extends EnumProperty
		implements CalendarProperty {

	public static final RecurrenceDayOfWeek SUNDAY = new RecurrenceDayOfWeek(1, "Sunday");
	public static final RecurrenceDayOfWeek MONDAY = new RecurrenceDayOfWeek(1 << 1, "Monday");
	public static final RecurrenceDayOfWeek TUESDAY = new RecurrenceDayOfWeek(1 << 2, "Tuesday");
	public static final RecurrenceDayOfWeek WEDNESDAY = new RecurrenceDayOfWeek(1 << 3, "Wednesday");
	public static final RecurrenceDayOfWeek THURSDAY = new RecurrenceDayOfWeek(1 << 4, "Thursday");
	public static final RecurrenceDayOfWeek FRIDAY = new RecurrenceDayOfWeek(1 << 5, "Friday");
	public static final RecurrenceDayOfWeek SATURDAY = new RecurrenceDayOfWeek(1 << 6, "Saturday");

	private RecurrenceDayOfWeek(final int value, final String valueName) {
		super(value, valueName);
	}

	/**
	 * Must be declared after the constants above, because static initialization runs in textual
	 * order and an earlier array would hold nulls.
	 */
	private static final RecurrenceDayOfWeek[] DAYS = {
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	};

	public static RecurrenceDayOfWeek
	fromTypeAndString(final RecurrenceTypeProperty type, final String value) {
		if (value != null) {
			// Days are accepted only for weekly and nth-day recurrences (monthly and yearly); other
			// types, including null, are logged and return null.
			if (type == RecurrenceTypeProperty.WEEKLY
					|| type == RecurrenceTypeProperty.MONTHLY_ON_NTH_DAY
					|| type == RecurrenceTypeProperty.YEARLY_ON_NTH_DAY) {
				return fromString(value);
			} else {
				System.err.println("Invalid RecurrenceType: " + type);
			}
		}
		return null;
	}

	static RecurrenceDayOfWeek fromString(final String value) {
		if (value != null) {
			try {
				final int flags = Integer.parseInt(value);
				// Zero or a negative value is rejected. Bits above Saturday are kept in the value
				// but never named.
				if (flags > 0) {
					// Builds a display name such as "Monday, Friday" from the set bits.
					final StringBuffer buf = new StringBuffer();
					for (final RecurrenceDayOfWeek day : DAYS) {
						if ((day.getValue() & flags) != 0) {
							buf.append(day.getName()).append(", ");
						}
					}
					// Drops the trailing ", ". For example, 34 (Monday 2 plus Friday 32) is named
					// "Monday, Friday". A value such as 128, with no known day bit set, leaves the
					// buffer empty and is logged as invalid.
					if (buf.length() > 0) {
						return new RecurrenceDayOfWeek(flags, buf.substring(0,
								buf.length() - 2));
					}
				}
			} catch (final NumberFormatException e) {
			}
			System.err.println("Invalid RecurrenceDayOfWeek: " + value);
		}
		return null;
	}

	public static RecurrenceDayOfWeek fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Recurrence_DayOfWeek";
	}

}
