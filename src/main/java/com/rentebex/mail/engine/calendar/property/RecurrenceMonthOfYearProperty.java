/*
 * Holds a task recurrence's RecurrenceMonthOfYear as an integer. RecurrenceProperty.create builds
 * it through parse, and RecurrenceProperty.parseParameter builds it through parseParameter.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceMonthOfYearProperty extends IntegerProperty
        implements TaskProperty {
    private RecurrenceMonthOfYearProperty(int value) {
        super(value);
    }

    public static RecurrenceMonthOfYearProperty parse(String value) {
        if (value != null) {
            try {
                // Any int that parseInt accepts is kept, with no check that it falls within a
                // month range, so "0" or "13" both produce a property.
                return new RecurrenceMonthOfYearProperty(Integer.parseInt(value));
            } catch (NumberFormatException e) {
               System.err.println("Invalid RecurrenceMonthOfYear: " + value);
            }
        }
        return null;
    }

    public static RecurrenceMonthOfYearProperty parseParameter(final Element container) {
        final int count = container.getChildCount();
        // An element with no children gives "", which fails parseInt, is logged and returns null.
        final String value = count > 0 ? (String) (container.getChild(0)) : "";

        return RecurrenceMonthOfYearProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "RecurrenceMonthOfYear";
    }
}
