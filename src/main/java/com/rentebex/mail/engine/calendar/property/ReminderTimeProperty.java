/*
 * Holds a task's ReminderTime as the raw text passed to DateProperty, read from a string by parse
 * or from an element's first text child by parseParameter.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class ReminderTimeProperty extends DateProperty
        implements TaskProperty {
    private ReminderTimeProperty(String value) {
        super(value);
    }

    public static ReminderTimeProperty parse(String value) {
        // Only null yields null. Empty or malformed text is handed on unchanged to the
        // DateProperty constructor.
        return value == null ? null : new ReminderTimeProperty(value);
    }

    public static ReminderTimeProperty parseParameter(final Element container) {
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return ReminderTimeProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "ReminderTime";
    }
}
