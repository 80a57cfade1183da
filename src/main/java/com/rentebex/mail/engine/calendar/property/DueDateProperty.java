/*
 * Holds a task's DueDate as the raw text handed to DateProperty. parse makes no check of its own,
 * so only a null string gives null.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class DueDateProperty extends DateProperty
        implements TaskProperty {
    private DueDateProperty(String value) {
        super(value);
    }

    public static DueDateProperty parse(String value) {
        return value == null ? null : new DueDateProperty(value);
    }

    public static DueDateProperty parseParameter(final Element container) {
        // With no children the value is "", so a DueDate property is still built, holding the
        // empty string.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return DueDateProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "DueDate";
    }
}
