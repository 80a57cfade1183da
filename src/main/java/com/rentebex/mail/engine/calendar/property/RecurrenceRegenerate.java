/*
 * Task flag for recurrence regeneration, parsed from an element's numeric text where any nonzero
 * value means true.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * Signifies whether the recurring task should be regenerated or not.
 */
public final class RecurrenceRegenerate extends BooleanProperty implements TaskProperty {

    private RecurrenceRegenerate(final boolean value) {
        super(value);
    }

    public static RecurrenceRegenerate fromString(final String s) {
        // Example: "1" and "3" both give true and "0" gives false. Null gives null, and
        // non-numeric text gives null after a message.
        if (s != null) try { return new RecurrenceRegenerate(Integer.parseInt(s) != 0);
        } catch (final NumberFormatException ignored) { System.err.println("Invalid RecurrenceRegenerate: " + s); }
        return null;
    }

    public static RecurrenceRegenerate fromProperty(final Element property) {
        // An element with no children gives null, because the empty string fails to parse.
        return fromString(property.getChildCount() > 0 ? (String) property.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() { return TASKS_CATEGORY; }

    @Override
    public String getName() { return "RecurrenceRegenerate"; }
}
