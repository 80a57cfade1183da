/*
 * Maps month numbers 1 to 12 onto twelve shared named instances for the recurrence month field.
 * Outgoing values are accepted only with a yearly recurrence type, while values read from elements
 * are not checked against a type.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceMonthOfYear extends EnumProperty
		implements CalendarProperty {

	/**
	 * Each constant's value equals its calendar month number, from January as 1 to December as 12.
	 */
	public static final RecurrenceMonthOfYear JANUARY = new RecurrenceMonthOfYear(1, "January");
	public static final RecurrenceMonthOfYear FEBRUARY = new RecurrenceMonthOfYear(2, "February");
	public static final RecurrenceMonthOfYear MARCH = new RecurrenceMonthOfYear(3, "March");
	public static final RecurrenceMonthOfYear APRIL = new RecurrenceMonthOfYear(4, "April");
	public static final RecurrenceMonthOfYear MAY = new RecurrenceMonthOfYear(5, "May");
	public static final RecurrenceMonthOfYear JUNE = new RecurrenceMonthOfYear(6, "June");
	public static final RecurrenceMonthOfYear JULY = new RecurrenceMonthOfYear(7, "July");
	public static final RecurrenceMonthOfYear AUGUST = new RecurrenceMonthOfYear(8, "August");
	public static final RecurrenceMonthOfYear SEPTEMBER = new RecurrenceMonthOfYear(9, "September");
	public static final RecurrenceMonthOfYear OCTOBER = new RecurrenceMonthOfYear(10, "October");
	public static final RecurrenceMonthOfYear NOVEMBER = new RecurrenceMonthOfYear(11, "November");
	public static final RecurrenceMonthOfYear DECEMBER = new RecurrenceMonthOfYear(12, "December");

	private RecurrenceMonthOfYear(final int value, final String valueName) {
		super(value, valueName);
	}

	/**
	 * A month makes sense only for the two yearly types. With any other type, including null, the
	 * value is logged and dropped. A null value returns null without logging, whatever the type.
	 */
	public static RecurrenceMonthOfYear
	fromTypeAndString(final RecurrenceTypeProperty type, final String value) {
		if (value != null) {
			if (type == RecurrenceTypeProperty.YEARLY
					|| type == RecurrenceTypeProperty.YEARLY_ON_NTH_DAY) {
				return fromString(value);
			} else {
				System.err.println("Invalid RecurrenceType: " + type);
			}
		}
		return null;
	}

	/**
	 * Returns the shared constants, so callers may compare them by identity. Numbers outside 1 to
	 * 12, such as "0" or "13", and non-numeric text all skip the switch, are logged and give null.
	 */
	static RecurrenceMonthOfYear fromString(final String value) {
		if (value != null) {
			try {
				switch (Integer.parseInt(value)) {
				case 1:
					return JANUARY;
				case 2:
					return FEBRUARY;
				case 3:
					return MARCH;
				case 4:
					return APRIL;
				case 5:
					return MAY;
				case 6:
					return JUNE;
				case 7:
					return JULY;
				case 8:
					return AUGUST;
				case 9:
					return SEPTEMBER;
				case 10:
					return OCTOBER;
				case 11:
					return NOVEMBER;
				case 12:
					return DECEMBER;
				}
			} catch (final NumberFormatException e) {
			}
			System.err.println("Invalid RecurrenceMonthOfYear: " + value);
		}
		return null;
	}

	public static RecurrenceMonthOfYear fromElement(final Element element) {
		// No type check applies on this path. A childless element gives "", which is logged as
		// invalid.
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Recurrence_MonthOfYear";
	}

}
