/*
 * Holds the RecurrenceWeekOfMonth integer of a task recurrence, read from text by parse or from an
 * element's first text child by parseParameter.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceWeekOfMonthProperty extends IntegerProperty
        implements TaskProperty {
    private RecurrenceWeekOfMonthProperty(int value) {
        super(value);
    }

    public static RecurrenceWeekOfMonthProperty parse(String value) {
        if (value != null) {
            try {
                // No range check is made: any value parseInt accepts, such as "5" or "-1", becomes
                // a property.
                return new RecurrenceWeekOfMonthProperty(Integer.parseInt(value));
            } catch (NumberFormatException e) {
               System.err.println("Invalid RecurrenceWeekOfMonth: " + value);
            }
        }
        return null;
    }

    public static RecurrenceWeekOfMonthProperty parseParameter(final Element container) {
        final int count = container.getChildCount();
        // When the element is empty the text is "", parseInt throws, the error is printed and null
        // is returned. That leaves weekOfMonth unset in RecurrenceProperty.parseParameter.
        final String value = count > 0 ? (String) (container.getChild(0)) : "";

        return RecurrenceWeekOfMonthProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "RecurrenceWeekOfMonth";
    }
}
