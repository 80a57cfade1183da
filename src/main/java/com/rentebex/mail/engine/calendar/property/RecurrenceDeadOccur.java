/*
 * Recurrence flag for a task, parsed from numeric text where any nonzero value means true. It sits
 * in the Tasks namespace.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Signifies whether the task recurrence is based on the task's due date or it's completion date.
 */
public final class RecurrenceDeadOccur extends BooleanProperty implements TaskProperty {

    private RecurrenceDeadOccur(final boolean value) {
        super(value);
    }

    public static RecurrenceDeadOccur fromString(final String s) {
        // Only a zero value gives false. Null returns null without a message, and text that is not
        // an integer prints the value and returns null.
        if (s != null) try { return new RecurrenceDeadOccur(Integer.parseInt(s) != 0);
        } catch (final NumberFormatException ignored) { System.err.println("Invalid RecurrenceDeadOccur: " + s); }
        return null;
    }

    public static RecurrenceDeadOccur fromProperty(final Element property) {
        // An empty element yields null, because an empty string does not parse as an integer.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceDeadOccur"; }
}
