package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Days of week, stored as a bit mask.
 */
public final class RecurrenceDayOfWeekProperty extends EnumProperty
        implements TaskProperty {
    /**
     * Sunday.
     */
    public static final RecurrenceDayOfWeekProperty SUNDAY =
            new RecurrenceDayOfWeekProperty(1, "Sunday");
    /**
     * Monday.
     */
    public static final RecurrenceDayOfWeekProperty MONDAY =
            new RecurrenceDayOfWeekProperty(2, "Monday");
    /**
     * Tuesday.
     */
    public static final RecurrenceDayOfWeekProperty TUESDAY =
            new RecurrenceDayOfWeekProperty(4, "Tuesday");
    /**
     * Wednesday.
     */
    public static final RecurrenceDayOfWeekProperty WEDNESDAY =
            new RecurrenceDayOfWeekProperty(8, "Wednesday");
    /**
     * Thursday.
     */
    public static final RecurrenceDayOfWeekProperty THURSDAY =
            new RecurrenceDayOfWeekProperty(16, "Thursday");
    /**
     * Friday.
     */
    public static final RecurrenceDayOfWeekProperty FRIDAY =
            new RecurrenceDayOfWeekProperty(32, "Friday");
    /**
     * Saturday.
     */
    public static final RecurrenceDayOfWeekProperty SATURDAY =
            new RecurrenceDayOfWeekProperty(64, "Saturday");

    /**
     * Sequence of all days of the week.
     */
    private static final RecurrenceDayOfWeekProperty[] ALL_DAYS = {
        SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
    };

    /**
     * Private so that outside code gets instances only through the constants or parse.
     */
    private RecurrenceDayOfWeekProperty(int value, String name) {
        super(value, name);
    }

    public static RecurrenceDayOfWeekProperty parse(String value) {
        if (value != null) {
            try {
                int integerValue = Integer.parseInt(value);
                // Zero and negative masks are rejected. Bits above Saturday (128 and higher) are
                // kept in the value but add no label.
                if (integerValue > 0) {
                    // Label lists every day whose bit is set in the mask.
                    final StringBuffer sb = new StringBuffer();
                    for (RecurrenceDayOfWeekProperty e : ALL_DAYS) {
                        int dayValue = e.getValue();
                        if ((dayValue & integerValue) != 0) {
                            // Days appear in ALL_DAYS order, Sunday first. For example, 34 gives
                            // the label "Monday, Friday".
                            sb.append(e.getDescription() + ", ");
                        }
                    }
                    
                    // Removes the trailing ", ". If the mask sets only bits above 64 the buffer is
                    // empty, and the mask is reported below.
                    if (sb.length() > 0) {
                        return new RecurrenceDayOfWeekProperty(integerValue,
                                sb.substring(0, sb.length() - 2));
                    }
                }
            } catch (NumberFormatException e) {
                // reported below
            }
            // Reached for text that is not a number, for a mask of zero or less, and for a mask
            // that sets no day bit.
            System.err.println("Invalid RecurrenceDayOfWeek: " + value);
        }
        return null;
    }

    public static RecurrenceDayOfWeekProperty parseParameter(final Element container) {
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return RecurrenceDayOfWeekProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "RecurrenceDayOfWeek";
    }
}
