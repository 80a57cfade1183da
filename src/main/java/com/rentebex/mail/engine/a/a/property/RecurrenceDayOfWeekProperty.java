/*
 * Turns a day-of-week bit mask into an element in the email namespace whose label names each day
 * set in the mask. The seven constants hold one bit each, Sunday 1 up to Saturday 64; parse reads
 * the text as an integer and fromMask tests its bits against allDays in week order, so mask 34 (2
 * + 32) lists Monday then Friday.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceDayOfWeekProperty extends EnumProperty
implements PropertyDefaults {

    public static final RecurrenceDayOfWeekProperty sunday =
	new RecurrenceDayOfWeekProperty(1, "Sunday");
    public static final RecurrenceDayOfWeekProperty monday =
	new RecurrenceDayOfWeekProperty(2, "Monday");
    public static final RecurrenceDayOfWeekProperty tuesday =
	new RecurrenceDayOfWeekProperty(4, "Tuesday");
    public static final RecurrenceDayOfWeekProperty wednesday =
	new RecurrenceDayOfWeekProperty(8, "Wednesday");
    public static final RecurrenceDayOfWeekProperty thursday =
	new RecurrenceDayOfWeekProperty(16, "Thursday");
    public static final RecurrenceDayOfWeekProperty friday =
	new RecurrenceDayOfWeekProperty(32, "Friday");
    public static final RecurrenceDayOfWeekProperty saturday =
	new RecurrenceDayOfWeekProperty(64, "Saturday");

    private RecurrenceDayOfWeekProperty(int value, String label) {
	super(value, label);
    }

    /**
     * Must stay below the day constants, because static fields are initialised in source order and
     * an array declared earlier would hold nulls.
     */
    private static final RecurrenceDayOfWeekProperty[] allDays = {
	sunday,
	monday,
	tuesday,
	wednesday,
	thursday,
	friday,
	saturday,
    };
    // Builds a combined entry whose label lists every day set in the bit mask.
    private static RecurrenceDayOfWeekProperty fromMask(int mask) {
	// A mask of zero or less goes straight to the log line and gives null.
	if (mask > 0) {
	    StringBuffer buffer = new StringBuffer();
	    for (int i = 0; i < allDays.length; i++) {
		RecurrenceDayOfWeekProperty day = allDays[i];
		if ((day.getValue() & mask) != 0) {
		    buffer.append(day.describe() + ", ");
		}
	    }
	    // Cutting the final two characters removes the trailing ", ". A positive mask with no
	    // known day bit, such as 128, leaves an empty buffer and is logged as invalid below.
	    if (buffer.length() > 0) {
		// A new instance is built even for a single-day mask, so parse("1") is not the sunday
		// constant by identity; bits outside 1 to 64 stay in the value, so 129 keeps 129 while
		// only Sunday is listed.
		return new RecurrenceDayOfWeekProperty(mask,
				buffer.substring(0,buffer.length()-2));
	    }
	}
	System.err.println("Invalid RecurrenceDayOfWeek: " + mask);
	return null;
    }

    public static RecurrenceDayOfWeekProperty parse(String mask) {
	try {
	    return fromMask(Integer.parseInt(mask));
	} catch (NumberFormatException e) {
	    System.err.println("Unknown DayOfWeek: " + mask);
	    return null;
	}
    }

    public static RecurrenceDayOfWeekProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ?
				(String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
    	return "Recurrence_DayOfWeek";
	}
}
