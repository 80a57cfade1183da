/*
 * Holds a task's StartDate as text handed to DateProperty, built from a string or from the first
 * text child of a parsed element.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class StartDateProperty extends DateProperty
        implements TaskProperty {
    private StartDateProperty(String value) {
        super(value);
    }

    public static StartDateProperty parse(String value) {
        return value == null ? null : new StartDateProperty(value);
    }

    public static StartDateProperty parseParameter(final Element container) {
        // An empty element gives "", which parse still wraps, since it tests only for null.
        final String value = container.getChildCount() > 0 ? (String) (container.getChild(0)) : "";

        return StartDateProperty.parse(value);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "StartDate";
    }
}
