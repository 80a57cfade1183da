/*
 * Day-of-month value for a task recurrence, parsed as an integer from an element's first text
 * child.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Day of the month.
 */
public final class RecurrenceDayOfMonth extends IntegerProperty implements TaskProperty {

    private RecurrenceDayOfMonth(final int value) {
        super(value);
    }

    public static RecurrenceDayOfMonth fromString(final String value) {
        // Any integer is accepted, with no range check, so "0" or "45" produce instances.
        // Non-numeric text logs the value and yields null.
        if (value != null) try { return new RecurrenceDayOfMonth(Integer.parseInt(value)); }
        catch (final NumberFormatException ignored) { System.err.println("Invalid RecurrenceDayOfMonth: " + value); }
        return null;
    }

    public static RecurrenceDayOfMonth fromProperty(final Element property) {
        // No children means an empty string, which fails to parse, so the result is null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceDayOfMonth"; }
}
