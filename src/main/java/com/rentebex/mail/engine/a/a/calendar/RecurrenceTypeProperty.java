/*
 * Maps a recurrence type code from a string or XML text to one of six shared constants; unknown or
 * non-numeric codes are logged and give null.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class RecurrenceTypeProperty extends EnumProperty implements CalendarProperty {
	/**
	 * Codes run 0 to 3, then 5 and 6; no constant exists for 4.
	 */
	public static final RecurrenceTypeProperty DAILY = new RecurrenceTypeProperty(0, "Recurs daily");
	public static final RecurrenceTypeProperty WEEKLY = new RecurrenceTypeProperty(1, "Recurs weekly");
	public static final RecurrenceTypeProperty MONTHLY = new RecurrenceTypeProperty(2, "Recurs monthly");
	public static final RecurrenceTypeProperty MONTHLY_ON_NTH_DAY = new RecurrenceTypeProperty(3, "Recurs monthly on the nth day");
	public static final RecurrenceTypeProperty YEARLY = new RecurrenceTypeProperty(5, "Recurs yearly");
	public static final RecurrenceTypeProperty YEARLY_ON_NTH_DAY = new RecurrenceTypeProperty(6, "Recurs yearly on the nth day");
		
	private RecurrenceTypeProperty(int code, String name) {
		super(code, name);
	}
	
	public static RecurrenceTypeProperty fromString(String value) {
		if (value != null) {
			try {
				// Matching codes return their constant at once; a number with no case, such as 4
				// or 7, leaves the switch and reaches the log line, as does text that fails to
				// parse through the empty catch.
				switch (Integer.parseInt(value)) {
				case 0:
					return DAILY;
				case 1:
					return WEEKLY;
				case 2:
					return MONTHLY;
				case 3:
					return MONTHLY_ON_NTH_DAY;
				case 5:
					return YEARLY;
				case 6:
					return YEARLY_ON_NTH_DAY;
				}
			}
			catch (NumberFormatException ex) {
				// fall-thru
			}
			System.err.println("Invalid RecurrenceType: " + value);
		}
		return null;
	}
	
	public static RecurrenceTypeProperty fromNode(Element node) {
		// An empty tag passes "", which fails to parse, so it is logged and gives null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Recurrence_Type";
	}
}
