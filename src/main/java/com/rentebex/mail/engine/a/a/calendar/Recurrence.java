/*
 * Groups the recurrence pattern fields into one complex element, each held as a public field and
 * registered as a child. fromStrings builds outgoing patterns: it parses the type first, uses that
 * type to check the interval, day, week and month fields, and enforces that an occurrence count
 * and an end date are not both given. fromElement builds received patterns by matching child names
 * and does none of these checks. It also fills the calendar type, leap month and first day of week
 * fields, which fromStrings always leaves null.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Recurrence extends ComplexElement
		implements CalendarProperty {

	public final RecurrenceTypeProperty type;
	public final RecurrenceOccurrences occurrences;
	public final RecurrenceInterval interval;
	public final RecurrenceUntil untilDate;
	public final RecurrenceMonthOfYear monthOfYear;
	public final RecurrenceWeekOfMonth weekOfMonth;
	public final RecurrenceDayOfMonth dayOfMonth;
	public final RecurrenceDayOfWeek dayOfWeek;
	public final CalendarType calendarType;
	public final IsLeapMonth leapMonth;
	public final FirstDayOfWeekProperty firstDayOfWeek;

	/**
	 * Children are registered as type, occurrences, interval, until, month, week, day of month,
	 * day of week, calendar type, leap month and first day of week. This differs from the
	 * parameter order, so adding a field means editing both orders with care.
	 */
	private Recurrence(final RecurrenceTypeProperty type,
			final RecurrenceOccurrences occurrences,
			final RecurrenceInterval interval,
			final RecurrenceDayOfWeek dayOfWeek,
			final RecurrenceDayOfMonth dayOfMonth,
			final RecurrenceWeekOfMonth weekOfMonth,
			final RecurrenceMonthOfYear monthOfYear,
			final RecurrenceUntil untilDate,
			final CalendarType calendarType,
			final IsLeapMonth leapMonth,
			final FirstDayOfWeekProperty firstDayOfWeek) {
		this.type = type;
		addChild(type);
		this.occurrences = occurrences;
		addChild(occurrences);
		this.interval = interval;
		addChild(interval);
		this.untilDate = untilDate;
		addChild(untilDate);
		this.monthOfYear = monthOfYear;
		addChild(monthOfYear);
		this.weekOfMonth = weekOfMonth;
		addChild(weekOfMonth);
		this.dayOfMonth = dayOfMonth;
		addChild(dayOfMonth);
		this.dayOfWeek = dayOfWeek;
		addChild(dayOfWeek);
		this.calendarType = calendarType;
		addChild(calendarType);
		this.leapMonth = leapMonth;
		addChild(leapMonth);
		this.firstDayOfWeek = firstDayOfWeek;
		addChild(firstDayOfWeek);
	}

	/**
	 * Returns null when the type or interval fails, or when both occurrences and until are set.
	 * Optional fields that fail to parse only become null and do not block the result. For
	 * example, a day of week given with a daily type is logged and dropped, while the recurrence
	 * is still built.
	 */
	public static Recurrence fromStrings(final String type,
			final String occurrences, final String interval,
			final String dayOfWeek, final String dayOfMonth,
			final String weekOfMonth, final String monthOfYear,
			final String untilDate) {
		RecurrenceTypeProperty typeProperty = null;
		RecurrenceOccurrences occurrencesProperty = null;
		RecurrenceInterval intervalProperty = null;
		RecurrenceDayOfMonth dayOfMonthProperty = null;
		RecurrenceDayOfWeek dayOfWeekProperty = null;
		RecurrenceWeekOfMonth weekOfMonthProperty = null;
		RecurrenceMonthOfYear monthOfYearProperty = null;
		RecurrenceUntil untilProperty = null;

		// The type must be parsed first, since the interval limit and the validity of the day,
		// week and month fields all depend on it.
		typeProperty = RecurrenceTypeProperty.fromString(type);
		intervalProperty = RecurrenceInterval.fromTypeAndString(typeProperty, interval);
		Recurrence result = null;

		// Without a type or a valid interval, no other field is parsed, and the method returns
		// null.
		if (typeProperty == null || intervalProperty == null) {
			System.err.println(String.format("Required: RecurrenceType[%s], RecurrenceInterval[%s]", type, interval));
		} else {
			occurrencesProperty = RecurrenceOccurrences.fromString(occurrences);
			dayOfWeekProperty = RecurrenceDayOfWeek.fromTypeAndString(typeProperty, dayOfWeek);
			dayOfMonthProperty = RecurrenceDayOfMonth.parseForType(typeProperty, dayOfMonth);
			weekOfMonthProperty = RecurrenceWeekOfMonth.parseForType(typeProperty, weekOfMonth);
			monthOfYearProperty = RecurrenceMonthOfYear.fromTypeAndString(typeProperty, monthOfYear);
			untilProperty = RecurrenceUntil.parse(untilDate);

			// Occurrence count and end date are mutually exclusive.
			if (occurrencesProperty != null && untilProperty != null) {
				// When both are present, result stays null, so the whole recurrence is rejected
				// rather than one field being dropped.
				System.err.println(String.format("Exclusive: RecurrenceOccurrences[%s], RecurrenceUntil[%s]", occurrences, untilDate));
			} else {
				// The last three arguments are null, so calendar type, leap month and first day of
				// week never appear on this path.
				result = new Recurrence(typeProperty, occurrencesProperty, intervalProperty,
						dayOfWeekProperty, dayOfMonthProperty, weekOfMonthProperty,
						monthOfYearProperty, untilProperty, null, null, null);
			}
		}
		return result;
	}

	/**
	 * Each field uses its plain parser, with no type-dependent checks. For example, the interval
	 * is not capped and the occurrences and until fields may both be set. Missing children stay
	 * null, unknown names are skipped, and a repeated name keeps the last value.
	 */
	public static Recurrence fromElement(final Element element) {
		RecurrenceTypeProperty type = null;
		RecurrenceOccurrences occurrences = null;
		RecurrenceInterval interval = null;
		RecurrenceDayOfWeek dayOfWeek = null;
		RecurrenceDayOfMonth dayOfMonth = null;
		RecurrenceWeekOfMonth weekOfMonth = null;
		RecurrenceMonthOfYear monthOfYear = null;
		RecurrenceUntil until = null;
		CalendarType calendarType = null;
		IsLeapMonth isLeapMonth = null;
		FirstDayOfWeekProperty firstDayOfWeek = null;

		String nodeName;

		final int childCount = element.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final Element child = (Element)element.getChild(i);
			nodeName = child.getName();
			if (nodeName.equals("Recurrence_Type")) {
				type = RecurrenceTypeProperty.fromNode(child);
			} else if (nodeName.equals("Recurrence_Occurrences")) {
				occurrences = RecurrenceOccurrences.fromElement(child);
			} else if (nodeName.equals("Recurrence_Interval")) {
				interval = RecurrenceInterval.fromElement(child);
			} else if (nodeName.equals("Recurrence_DayOfWeek")) {
				dayOfWeek = RecurrenceDayOfWeek.fromElement(child);
			} else if (nodeName.equals("Recurrence_DayOfMonth")) {
				dayOfMonth = RecurrenceDayOfMonth.fromElement(child);
			} else if (nodeName.equals("Recurrence_WeekOfMonth")) {
				weekOfMonth = RecurrenceWeekOfMonth.fromElement(child);
			} else if (nodeName.equals("Recurrence_MonthOfYear")) {
				monthOfYear = RecurrenceMonthOfYear.fromElement(child);
			} else if (nodeName.equals("Recurrence_Until")) {
				until = RecurrenceUntil.fromElement(child);
			} else if (nodeName.equals("CalendarType")) {
				calendarType = CalendarType.fromElement(child);
			} else if (nodeName.equals("IsLeapMonth")) {
				isLeapMonth = IsLeapMonth.fromElement(child);
			} else if (nodeName.equals("FirstDayOfWeek")) {
				firstDayOfWeek = FirstDayOfWeekProperty.fromNode(child);
			}
		}
		return new Recurrence(type, occurrences, interval,
				dayOfWeek, dayOfMonth, weekOfMonth, monthOfYear, until,
				calendarType, isLeapMonth, firstDayOfWeek);
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Recurrence";
	}

}
