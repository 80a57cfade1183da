/*
 * End of a task recurrence in the Tasks namespace. The text of an element's first child is passed
 * unchanged to DateTimeProperty.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateTimeProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * The expiration date of the task recurrence.
 */
public final class RecurrenceUntil extends DateTimeProperty implements TaskProperty {

    private RecurrenceUntil(final String dateTime) {
        super(dateTime);
    }

    public static RecurrenceUntil fromString(final String dateTime) {
        // Only null gives null; an empty element produces an instance with empty text.
        return dateTime != null ? new RecurrenceUntil(dateTime) : null;
    }

    public static RecurrenceUntil fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceUntil"; }
}
