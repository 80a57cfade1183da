/*
 * Recurrence interval of a task as an integer property in the Tasks namespace, read from an
 * element's first text child.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * How often the recurrence repeats.
 */
public final class RecurrenceInterval extends IntegerProperty implements TaskProperty {

    private RecurrenceInterval(final int value) {
        super(value);
    }

    public static RecurrenceInterval fromString(final String value) {
        // No range check is made, so zero or negative values are kept. Text that is not an integer
        // logs a message and returns null.
        if (value != null) try { return new RecurrenceInterval(Integer.parseInt(value));
        } catch (final NumberFormatException ignored) { System.err.println("Invalid RecurrenceInterval: " + value); }
        return null;
    }

    public static RecurrenceInterval fromProperty(final Element property) {
        // An element with no children passes an empty string, which fails to parse, so the result
        // is null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceInterval"; }
}
