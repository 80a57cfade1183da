/*
 * Maps the integer code of a MaxCalendarAgeFilter node to one of five shared constants: 0 means
 * all days, and 4 through 7 run from two weeks to six months. Codes 1, 2 and 3 have no constant.
 * Every failure, whether the text is not a number or the code is unknown, ends in null rather than
 * an exception.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MaxCalendarAgeFilter extends EnumProperty implements
		PolicySetting {

	public static final MaxCalendarAgeFilter ALL_DAYS = new MaxCalendarAgeFilter(
			0, "all days");
	public static final MaxCalendarAgeFilter TWO_WEEKS = new MaxCalendarAgeFilter(
			4, "2 weeks");
	public static final MaxCalendarAgeFilter ONE_MONTH = new MaxCalendarAgeFilter(
			5, "1 month");
	public static final MaxCalendarAgeFilter THREE_MONTHS = new MaxCalendarAgeFilter(
			6, "3 months");
	public static final MaxCalendarAgeFilter SIX_MONTHS = new MaxCalendarAgeFilter(
			7, "6 months");

	private MaxCalendarAgeFilter(int value, String description) {
		super(value, description);
	}

	/**
	 * Matches only 0, 4, 5, 6 and 7, so "5" gives ONE_MONTH; 1 to 3 and any other value fall to
	 * the default branch, which logs to standard error and returns null.
	 */
	private static MaxCalendarAgeFilter fromValue(int value) {
		MaxCalendarAgeFilter result;

		switch (value) {
		case 0:
			result = ALL_DAYS;
			break;

		case 4:
			result = TWO_WEEKS;
			break;

		case 5:
			result = ONE_MONTH;
			break;

		case 6:
			result = THREE_MONTHS;
			break;

		case 7:
			result = SIX_MONTHS;
			break;

		default:
			System.err.println("Unknown MaxCalnendarAgeFilter: " + value);
			result = null;
		}
		return result;
	}

	/**
	 * Text that is not an integer gives null.
	 */
	static MaxCalendarAgeFilter parseString(String s) {
		try {
			return fromValue(Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static MaxCalendarAgeFilter parse(org.kxml2.kdom.Element data) {
		// An empty node passes "", which gives null.
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "MaxCalendarAgeFilter";
	}
}
