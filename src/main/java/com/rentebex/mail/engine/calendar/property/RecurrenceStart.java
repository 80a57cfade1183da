/*
 * Start of a task recurrence in the Tasks namespace. The text of an element's first child is
 * passed unchanged to DateTimeProperty.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateTimeProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * The start date of the task recurrence.
 */
public final class RecurrenceStart extends DateTimeProperty implements TaskProperty {

    private RecurrenceStart(final String dateTime) {
        super(dateTime);
    }

    public static RecurrenceStart fromString(final String dateTime) {
        // Only null is rejected here; no check of the date-time format is made in this class.
        return dateTime != null ? new RecurrenceStart(dateTime) : null;
    }

    public static RecurrenceStart fromProperty(final Element property) {
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceStart"; }
}
