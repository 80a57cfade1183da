/*
 * Holds the RecurrenceOccurrences count of a task recurrence. RecurrenceProperty.create rejects a
 * recurrence where this count and RecurrenceUntil both parse to non-null values.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceOccurrencesProperty extends IntegerProperty
        implements TaskProperty {
    /**
     * This constructor is public, unlike the private ones in the other property classes here, so
     * callers can build a count without going through parse.
     */
    public RecurrenceOccurrencesProperty(int value) {
        super(value);
    }

    public static RecurrenceOccurrencesProperty parse(String value) {
        if (value != null) {
            try {
                // Zero and negative counts pass, since only the number format is checked.
                return new RecurrenceOccurrencesProperty(Integer.parseInt(value));
            } catch (NumberFormatException e) {
               System.err.println("Invalid RecurrenceOccurrences: " + value);
            }
        }
        return null;
    }

    public static RecurrenceOccurrencesProperty parseParameter(final Element container) {
        final int count = container.getChildCount();
        final String value = count > 0 ? (String) (container.getChild(0)) : "";

        return RecurrenceOccurrencesProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "RecurrenceOccurrences";
    }
}
