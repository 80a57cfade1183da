/*
 * Task completion flag in the Tasks namespace, parsed from numeric text with any nonzero value
 * meaning complete.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Indicates whether the task is complete.
 * <ul>
 * <li>Not complete: ASCII '0'.
 * <li>Complete: ASCII '1'.
 * </ul>
 */
public final class Complete extends BooleanProperty implements TaskProperty {

    private Complete(final boolean value) {
        super(value);
    }

    public static Complete fromString(final String value) {
        // Any nonzero integer means complete, not just '1'. Text that is not an integer prints a
        // message and returns null.
        if (value != null) try { return new Complete(Integer.parseInt(value) != 0); }
        catch (final NumberFormatException ignored) { System.err.println("Invalid Complete: " + value); }
        return null;
    }

    public static Complete fromProperty(final Element property) {
        // An element with no children passes an empty string, which fails to parse, so the result
        // is null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "Complete"; }
}
