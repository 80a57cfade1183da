/*
 * Task reminder flag in the Tasks namespace, parsed from numeric text where any nonzero value
 * means set.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Reminder flag.
 * <ul>
 * <li>'0': Reminder flag is not set.
 * <li>'1': Reminder flag is set.
 * </ul>
 *
 */
public final class ReminderSet extends BooleanProperty implements TaskProperty {

    private ReminderSet(final boolean value) {
        super(value);
    }

    public static ReminderSet fromString(final String s) {
        // Values other than '0' and '1' are also accepted: any nonzero integer gives true.
        // Non-numeric text logs a message and returns null.
        if (s != null) try { return new ReminderSet(Integer.parseInt(s) != 0);
        } catch (final NumberFormatException ignored) { System.err.println("Invalid ReminderSet: " + s); }
        return null;
    }

    public static ReminderSet fromProperty(final Element property) {
        // An element with no children passes an empty string, which fails to parse, so the result
        // is null.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "ReminderSet"; }
}
