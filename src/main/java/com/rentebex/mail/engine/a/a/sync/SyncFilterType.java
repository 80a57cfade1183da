/*
 * Defines the FilterType values as fixed instances, with codes 0 through 8 plus an INVALID marker
 * with code 1000, and maps a numeric code back to its instance.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class SyncFilterType extends EnumProperty implements
		SchemaElement {

	private SyncFilterType(int code, String desc) {
		super(code, desc);
	}

	/**
	 * fromCode never returns this instance, because code 1000 falls to the default branch and
	 * yields null.
	 */
	public static final SyncFilterType INVALID = new SyncFilterType(
			1000, "invalid filter");
	public static final SyncFilterType NO_FILTER = new SyncFilterType(0,
			"No filter-synchronize all items");
	public static final SyncFilterType ONE_DAY = new SyncFilterType(1,
			"1 day back");
	public static final SyncFilterType THREE_DAYS = new SyncFilterType(2,
			"3 day back");
	public static final SyncFilterType ONE_WEEK = new SyncFilterType(3,
			"1 week back");
	public static final SyncFilterType TWO_WEEKS = new SyncFilterType(4,
			"2 weeks back");
	public static final SyncFilterType ONE_MONTH = new SyncFilterType(5,
			"1 month back");
	public static final SyncFilterType THREE_MONTHS = new SyncFilterType(
			6, "3 months back");
	public static final SyncFilterType SIX_MONTHS = new SyncFilterType(7,
			"6 months back");
	public static final SyncFilterType INCOMPLETE_TASKS = new SyncFilterType(
			8, "Filter by incomplete tasks");

	/**
	 * Each code from 0 to 8 maps to the instance built with that code; for example, 5 gives
	 * ONE_MONTH. Null gives null silently. Any other value is logged to standard error and also
	 * gives null, so callers cannot tell the two cases apart by the result.
	 */
	public static SyncFilterType fromCode(Integer code) {
		SyncFilterType result;
		if (code == null)
			result = null;
		else
			switch (code) {
			case 0:
				result = NO_FILTER;
				break;
			case 1:
				result = ONE_DAY;
				break;
			case 2:
				result = THREE_DAYS;
				break;
			case 3:
				result = ONE_WEEK;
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
			case 8:
				result = INCOMPLETE_TASKS;
				break;
			default:
				System.err.println("Invalid FilterType: " + code);
				result = null;
			}
		return result;
	}

	@Override
	public Namespace getSchema() {
		return schema;
	}

	@Override
	public String getName() {
		return "FilterType";
	}
}
